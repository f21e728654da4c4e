// Replacement for Walle's WalleChannelReader (Walle is not served here), written from the APK Signing Block
// format, which apksig finds: the channel is the JSON value stored under id 0x71777777.
package com.meituan.android.walle;

import android.content.Context;

import com.android.apksig.apk.ApkUtils;
import com.android.apksig.util.DataSource;
import com.android.apksig.util.DataSources;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;

    /** The channel info of the installed APK; null when it carries none or can't be read. */
    public static ChannelInfo getChannelInfo(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            DataSource block = ApkUtils.findApkSigningBlock(DataSources.asDataSource(apk)).getContents();
            // size (8 bytes), pairs of [length (8), id (4), value], size (8), magic (16); little-endian
            ByteBuffer pairs = block.getByteBuffer(8, (int) block.size() - 32).order(ByteOrder.LITTLE_ENDIAN);
            while (pairs.remaining() >= 12) {
                int length = (int) pairs.getLong();
                int id = pairs.getInt();
                byte[] value = new byte[length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    // Only the channel key is kept here; Walle's reader also keeps the JSON's
                    // other keys as the ChannelInfo's extra info.
                    return new ChannelInfo(new JSONObject(new String(value, "UTF-8")).getString("channel"));
                }
            }
        } catch (Exception e) {
            // no file, no signing block, or a value that isn't channel JSON
        }
        return null;
    }
}
