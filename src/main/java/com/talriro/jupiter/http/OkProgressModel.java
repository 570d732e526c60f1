/*
 * Immutable snapshot of a transfer's progress: the bytes done so far, the total length, and
 * whether the transfer is finished.
 */
package com.talriro.jupiter.http;

/**
 * 进度
 */
public class OkProgressModel {

    //当前大小
    private long mCurrentBytes;
    //总大小
    private long mContentLength;
    //是否完成
    private boolean mIsDone;

    public OkProgressModel(long currentBytes, long totalBytes, boolean isDone) {
        mCurrentBytes = currentBytes;
        // The totalBytes argument is stored as the content length, which is what getContentLength
        // returns.
        mContentLength = totalBytes;
        mIsDone = isDone;
    }

    public long getCurrentBytes() {
        return mCurrentBytes;
    }

    public long getContentLength() {
        return mContentLength;
    }

    public boolean isDone() {
        return mIsDone;
    }
}
