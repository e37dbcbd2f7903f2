// Stand-in for the JPush push SDK: a custom (in-app) message as handed to the receiver.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;

    @Override
    public String toString() { return "CustomMessage{title=" + title + ", message=" + message + ", contentType=" + contentType + "}"; }
}
