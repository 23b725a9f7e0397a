/*
 * Carries version details read from a JSON reply: parseJson walks to data.version, copies five
 * string values into a new bean through its setters and returns it, while toString prints all
 * five.
 */
package com.dorderex.travel.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfoBean {
    private String newver;//最新版本号
    private String lastver;
    private String updatetime;
    private String message;//更新消息
    private String url;//下载地址

    public String getNewver() {
        return newver;
    }
    public void setNewver(String newver) {
        this.newver = newver;
    }
    public String getLastver() {
        return lastver;
    }
    public void setLastver(String lastver) {
        this.lastver = lastver;
    }
    public String getUpdatetime() {
        return updatetime;
    }
    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null when the text is not JSON or data or version is missing, because the bean is
     * only created after both lookups succeed. If one of the five keys is absent, the exception is
     * caught after the bean exists, so the earlier fields are set, the rest stay null, and that
     * partial bean is returned.
     */
    public static VersionInfoBean parseJson(String json) {
        VersionInfoBean infoBean = null;
        try {
            JSONObject object= new JSONObject(json);
            JSONObject versinObj = object.getJSONObject("data").getJSONObject("version");
            infoBean = new VersionInfoBean();
            infoBean.setNewver(versinObj.getString("newver"));
            infoBean.setLastver(versinObj.getString("lastver"));
            infoBean.setUpdatetime(versinObj.getString("updatetime"));
            infoBean.setMessage(versinObj.getString("message"));
            infoBean.setUrl(versinObj.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoBean;
    }

    @Override
    public String toString() {
        return "VersionInfoBean{" +
                "newver='" + newver + '\'' +
                ", lastver='" + lastver + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", message='" + message + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
