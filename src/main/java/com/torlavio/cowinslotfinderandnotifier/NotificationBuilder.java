package com.torlavio.cowinslotfinderandnotifier;

/**
 * One session row of a slot search. CenterSearchTask and CenterListTask fill it and
 * AvailabilityAdapter shows it: the session date in url, the free capacity in requestCode, the
 * minimum age in iconRes, the vaccine in ticker, the centre name in title, its address in message
 * and the fee type in channel.
 */
public class NotificationBuilder {
    private String url;
    private int requestCode;
    private int iconRes;
    private String ticker;
    private String title;
    private String message;
    private String channel;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
