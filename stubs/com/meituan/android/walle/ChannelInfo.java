// Replacement for Walle's ChannelInfo (Walle is not served by any registry here); the game adds Walle itself.
package com.meituan.android.walle;

public class ChannelInfo {
    private final String channel;

    public ChannelInfo(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
