package app.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

public class VideoFrameLoader {

    public static Bitmap getVideoFrame(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            // A content URI has to be opened through the context's content resolver; any other
            // string is treated as a file path.
            if (path.startsWith("content://")) {
                Uri videoUri = Uri.parse(path);
                retriever.setDataSource(context, videoUri); // content 协议的视频
            } else {
                retriever.setDataSource(path); // 本地视频文件
            }
            // Time 0 with OPTION_CLOSEST_SYNC picks the key frame nearest the start, and the
            // result is null when no frame can be decoded.
            frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
            frame = null;
        } catch (Throwable t) {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            throw t;
        }
        try {
            retriever.release();
            return frame;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap getVideoFrameFromPath(String videoPath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // There is no catch here, so a bad path throws to the caller once finally has released
            // the retriever.
            mediaMetadataRetriever.setDataSource(videoPath);
            return mediaMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                // A failing release is only logged, so a frame already grabbed is still returned.
                e.printStackTrace();
            }
        }
    }


    public static Bitmap getVideoFrameAlt(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            if (path.startsWith("content://")) {
                Uri videoUri = Uri.parse(path);
                retriever.setDataSource(context, videoUri); // content 协议的视频
            } else {
                retriever.setDataSource(path); // 本地视频文件
            }
            frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (Exception e) {
            e.printStackTrace();
            frame = null;
        } catch (Throwable t) {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            throw t;
        }
        try {
            retriever.release();
            return frame;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

}
