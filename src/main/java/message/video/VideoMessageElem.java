/*
 * Holds one video element of a chat message as fixed values set at construction, and answers the
 * SDK's video element calls from those values. Each download method fills a DownloadParam from
 * either the video fields or the snapshot fields. It wraps the caller's V2TIMDownloadCallback in a
 * progress adapter and a finish adapter, and hands both to MessageCenter.downloadMessageElement.
 * The two URL getters answer straight from the stored URL when the matching download flag is 2;
 * otherwise they ask MessageCenter.getDownloadUrl. getNextElem walks the owning MessageChain by
 * position.
 */
package message.video;

import com.tencent.imsdk.common.IMCallback;
import com.tencent.imsdk.message.DownloadParam;
import com.tencent.imsdk.message.DownloadProgressInfo;
import com.tencent.imsdk.message.MessageBaseElement;
import com.tencent.imsdk.message.MessageCenter;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.evdarex.sliao.manager.world.message.MessageChain;

/**
 * Every field is public and final, so an instance never changes after construction, and each
 * simple getter returns exactly what the constructor received.
 */
public class VideoMessageElem extends V2TIMVideoElem
{
    /**
     * Owning chain and this element's position in it; getNextElem reads position index + 1 from
     * message, and a null message means there is no next element.
     */
    public final MessageChain message;
    public final int index;

    /**
     * Video fields feed downloadVideo and getVideoUrl; in the shown code videoSize and duration
     * are only handed back by their getters.
     */
    public final String videoUUID;
    public final int videoSize;
    public final int duration;
    /**
     * Passed on as the DownloadParam flag; the value 2 also lets getVideoUrl return videoUrl
     * without asking MessageCenter.
     */
    public final int videoDownloadFlag;
    /**
     * Its hashCode is the business ID of both downloads and of any URL lookup that reaches
     * MessageCenter, so those calls need it non-null.
     */
    public final String videoUrl;
    /**
     * Snapshot fields feed downloadSnapshot and getSnapshotUrl, and snapshotDownloadFlag 2 lets
     * getSnapshotUrl return snapshotUrl directly.
     */
    public final String snapshotUUID;
    public final int snapshotSize;
    public final int snapshotWidth;
    public final int snapshotHeight;
    public final int snapshotDownloadFlag;
    public final String snapshotUrl;

    /**
     * Stores each argument as given, with no validation.
     */
    public VideoMessageElem(MessageChain message, int index, String videoUUID, int videoSize, int duration, int videoDownloadFlag, String videoUrl, String snapshotUUID, int snapshotSize, int snapshotWidth, int snapshotHeight, int snapshotDownloadFlag, String snapshotUrl)
    {
        this.message = message;
        this.index = index;
        this.videoUUID = videoUUID;
        this.videoSize = videoSize;
        this.duration = duration;
        this.videoDownloadFlag = videoDownloadFlag;
        this.videoUrl = videoUrl;
        this.snapshotUUID = snapshotUUID;
        this.snapshotSize = snapshotSize;
        this.snapshotWidth = snapshotWidth;
        this.snapshotHeight = snapshotHeight;
        this.snapshotDownloadFlag = snapshotDownloadFlag;
        this.snapshotUrl = snapshotUrl;
    }

    /**
     * Downloads the snapshot to path. The param takes the snapshot flag, URL and UUID with the
     * video-thumb UUID type, but its business ID is the video URL's hash, the same ID
     * downloadVideo uses. A null downloadCallback still starts the download; progress and outcome
     * are then reported to no one.
     */
    @Override
    public void downloadSnapshot(String path, final V2TIMDownloadCallback downloadCallback)
    {
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setDownloadFlag(snapshotDownloadFlag);
        downloadParam.setDownloadUrl(snapshotUrl);
        downloadParam.setUuid(snapshotUUID);
        downloadParam.setUuidType(MessageBaseElement.UUID_TYPE_VIDEO_THUMB);
        downloadParam.setBusinessID(videoUrl.hashCode());
        downloadParam.setFileSavePath(path);

        // Copies each DownloadProgressInfo into a V2ProgressInfo, so current 512 and total 2048
        // reach the caller as V2ProgressInfo(512, 2048); errors on this channel also go to
        // downloadCallback.onError.
        V2TIMValueCallback<DownloadProgressInfo> progressCallback = new V2TIMValueCallback<DownloadProgressInfo>()
        {
            @Override
            public void onSuccess(DownloadProgressInfo v2ProgressInfo_v1)
            {
                V2ProgressInfo progressInfo = new V2ProgressInfo(v2ProgressInfo_v1.getCurrentSize(), v2ProgressInfo_v1.getTotalSize());
                if (downloadCallback != null)
                    downloadCallback.onProgress(progressInfo);
            }

            @Override
            public void onError(int code, String desc)
            {
                if (downloadCallback != null)
                    downloadCallback.onError(code, desc);
            }
        };

        // Success and error map one to one onto the caller's onSuccess and onError, so the caller
        // may see onError from this adapter or from the progress one.
        V2TIMCallback finishCallback = new V2TIMCallback()
        {
            @Override
            public void onSuccess()
            {
                if (downloadCallback != null)
                    downloadCallback.onSuccess();
            }

            @Override
            public void onError(int code, String desc)
            {
                if (downloadCallback != null)
                    downloadCallback.onError(code, desc);
            }
        };

        // The first IMCallback wraps the progress adapter and the second wraps the finish adapter;
        // their overrides only call super, so what each adapter receives is decided by IMCallback
        // and MessageCenter.
        com.tencent.imsdk.message.MessageCenter.getInstance().downloadMessageElement(downloadParam, new com.tencent.imsdk.common.IMCallback<DownloadProgressInfo>(progressCallback)
        {
            @Override
            public void fail(int code, String desc)
            {
                super.fail(code, desc);
            }

            @Override
            public void success(DownloadProgressInfo downloadProgressInfo)
            {
                super.success(downloadProgressInfo);
            }
        }, new com.tencent.imsdk.common.IMCallback<Object>(finishCallback)
        {
            @Override
            public void fail(int code, String desc)
            {
                super.fail(code, desc);
            }

            @Override
            public void success(Object o)
            {
                super.success(o);
            }
        });
    }

    /**
     * Same flow as downloadSnapshot, but with the video flag, URL and UUID (read through
     * getVideoUUID), the video UUID type, and path as the save path.
     */
    @Override
    public void downloadVideo(final String path, final V2TIMDownloadCallback downloadCallback)
    {
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setDownloadFlag(videoDownloadFlag);
        downloadParam.setDownloadUrl(videoUrl);
        downloadParam.setUuid(getVideoUUID());
        downloadParam.setUuidType(MessageBaseElement.UUID_TYPE_VIDEO);
        downloadParam.setBusinessID(videoUrl.hashCode());
        downloadParam.setFileSavePath(path);

        V2TIMValueCallback<DownloadProgressInfo> progressCallback = new V2TIMValueCallback<DownloadProgressInfo>()
        {
            @Override
            public void onSuccess(DownloadProgressInfo v2ProgressInfo_v1)
            {
                V2ProgressInfo progressInfo = new V2ProgressInfo(v2ProgressInfo_v1.getCurrentSize(), v2ProgressInfo_v1.getTotalSize());
                if (downloadCallback != null)
                    downloadCallback.onProgress(progressInfo);
            }

            @Override
            public void onError(int code, String desc)
            {
                if (downloadCallback != null)
                    downloadCallback.onError(code, desc);
            }
        };

        V2TIMCallback finishCallback = new V2TIMCallback()
        {
            @Override
            public void onError(int code, String desc)
            {
                if (downloadCallback != null)
                    downloadCallback.onError(code, desc);
            }

            @Override
            public void onSuccess()
            {
                if (downloadCallback != null)
                    downloadCallback.onSuccess();
            }
        };

        // Nothing is returned; results reach the caller only through the two adapters built above.
        com.tencent.imsdk.message.MessageCenter.getInstance().downloadMessageElement(downloadParam, new com.tencent.imsdk.common.IMCallback<DownloadProgressInfo>(progressCallback)
        {
            @Override
            public void fail(int code, String desc)
            {
                super.fail(code, desc);
            }

            @Override
            public void success(DownloadProgressInfo downloadProgressInfo)
            {
                super.success(downloadProgressInfo);
            }
        }, new com.tencent.imsdk.common.IMCallback<Object>(finishCallback)
        {
            @Override
            public void fail(int code, String desc)
            {
                super.fail(code, desc);
            }

            @Override
            public void success(Object o)
            {
                super.success(o);
            }
        });
    }

    @Override
    public int getDuration()
    {
        return duration;
    }

    /**
     * Returns null when there is no owning chain; otherwise it returns the chain's element at
     * index + 1, so index 2 asks for element 3. Whatever the chain gives past its end is passed
     * back unchanged.
     */
    @Override
    public V2TIMElem getNextElem()
    {
        if (message == null)
            return null;

        return message.getElem(index + 1);
    }

    @Override
    public int getSnapshotHeight()
    {
        return snapshotHeight;
    }

    @Override
    public int getSnapshotSize()
    {
        return snapshotSize;
    }

    @Override
    public String getSnapshotUUID()
    {
        return snapshotUUID;
    }

    /**
     * A null callback means there is no one to report to, so no lookup starts. With
     * snapshotDownloadFlag 2 the stored snapshotUrl goes to onSuccess on the calling thread. Any
     * other flag builds a DownloadParam with no URL or save path and asks
     * MessageCenter.getDownloadUrl for one; the answer arrives through the IMCallback that wraps
     * callback.
     */
    @Override
    public void getSnapshotUrl(V2TIMValueCallback<String> callback)
    {
        if (callback == null)
            return;

        if (snapshotDownloadFlag == 2)
            callback.onSuccess(snapshotUrl);
        else
        {
            DownloadParam downloadParam = new DownloadParam();
            downloadParam.setDownloadFlag(snapshotDownloadFlag);
            downloadParam.setUuid(getSnapshotUUID());
            downloadParam.setUuidType(MessageBaseElement.UUID_TYPE_VIDEO_THUMB);
            downloadParam.setBusinessID(videoUrl.hashCode());
            MessageCenter.getInstance().getDownloadUrl(downloadParam, new IMCallback<String>(callback)
            {
                @Override
                public void fail(int code, String desc)
                {
                    super.fail(code, desc);
                }

                @Override
                public void success(String url)
                {
                    super.success(url);
                }
            });
        }
    }

    @Override
    public int getSnapshotWidth()
    {
        return snapshotWidth;
    }

    @Override
    public int getVideoSize()
    {
        return videoSize;
    }

    @Override
    public String getVideoUUID()
    {
        return videoUUID;
    }

    /**
     * Mirrors getSnapshotUrl for the video. Flag 2 hands back videoUrl directly, and any other
     * flag requests a URL from MessageCenter with the video UUID type and the video URL's hash as
     * business ID.
     */
    @Override
    public void getVideoUrl(V2TIMValueCallback<String> callback)
    {
        if (callback == null)
            return;

        if (videoDownloadFlag == 2)
            callback.onSuccess(videoUrl);
        else
        {
            DownloadParam downloadParam = new DownloadParam();
            downloadParam.setDownloadFlag(videoDownloadFlag);
            downloadParam.setUuid(getVideoUUID());
            downloadParam.setUuidType(MessageBaseElement.UUID_TYPE_VIDEO);
            downloadParam.setBusinessID(videoUrl.hashCode());

            MessageCenter.getInstance().getDownloadUrl(downloadParam, new IMCallback<String>(callback)
            {
                @Override
                public void fail(int code, String desc)
                {
                    super.fail(code, desc);
                }

                @Override
                public void success(String url)
                {
                    super.success(url);
                }
            });
        }
    }
}
