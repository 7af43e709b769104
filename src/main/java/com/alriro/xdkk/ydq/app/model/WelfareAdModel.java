/*
 * Plain holder of the banner's switch, picture, link and title, with plain accessors and no
 * checks.
 */
package com.alriro.xdkk.ydq.app.model;

/**
 * Welfare banner of the bookshelf (acinfo of getTodayFreeList); isopenacnew 1 shows it.
 */
public class WelfareAdModel {
    /**
     * An int, unlike the String fields, so it reads 0 when never set and the banner stays off by
     * default.
     */
    private int isopenacnew;
    private String aclitpicurlnew;
    private String acurlnew;
    private String actitlenew;

    public int getIsopenacnew() { return isopenacnew; }
    public void setIsopenacnew(int isopenacnew) { this.isopenacnew = isopenacnew; }
    public String getAclitpicurlnew() { return aclitpicurlnew; }
    public void setAclitpicurlnew(String aclitpicurlnew) { this.aclitpicurlnew = aclitpicurlnew; }
    public String getAcurlnew() { return acurlnew; }
    public void setAcurlnew(String acurlnew) { this.acurlnew = acurlnew; }
    public String getActitlenew() { return actitlenew; }
    public void setActitlenew(String actitlenew) { this.actitlenew = actitlenew; }
}
