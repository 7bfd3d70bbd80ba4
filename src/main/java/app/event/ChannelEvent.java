package app.event;

/**
 * Says which login channel finished. WechatBindCallback sends WECHAT.
 */
public class ChannelEvent {

    public enum LoginChannel {

        PHONE,
        WECHAT,
        QQ
    }

    public LoginChannel channel;

    public ChannelEvent(LoginChannel channel) {
        this.channel = channel;
    }
}
