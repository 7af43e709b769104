// Replacement of LitePal 1.x's SaveCallback, written from the app's calls.
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}
