/*
 * Parses four ranking lists under "data" into one list so that callers read each ranking by its
 * position.
 */
package com.alriro.xdkk.ydq.app.parser;

import android.net.ParseException;

import com.alriro.xdkk.ydq.app.model.BookListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RankBookListInfoResponse extends ResponseMessage {


    // Result is a list of four book lists, one per ranking
    @Override
    protected void parseBody(JSONObject body) throws ParseException {
        if (!body.isNull("data")) {
            try {
                JSONObject data = body.getJSONObject("data");
                // Each entry is the list from parserArray typed as Object, so readers cast it back
                // to List<BookListModel>.
                List<Object> resultList = new ArrayList<>();
                // The order of these adds fixes the indexes: 0 boys_popular, 1 girls_popular, 2
                // finished_selling, 3 potential_new_book.
                resultList.add(BaseJson.parserArray(BookListModel.class, data.getJSONArray("boys_popular").toString()));
                resultList.add(BaseJson.parserArray(BookListModel.class, data.getJSONArray("girls_popular").toString()));
                resultList.add(BaseJson.parserArray(BookListModel.class, data.getJSONArray("finished_selling").toString()));
                resultList.add(BaseJson.parserArray(BookListModel.class, data.getJSONArray("potential_new_book").toString()));
                // Assigned only after all four parse, so one missing key leaves result unset
                // rather than partly filled.
                result = resultList;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
