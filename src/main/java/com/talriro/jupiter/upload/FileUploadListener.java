package com.talriro.jupiter.upload;

import com.talriro.jupiter.bean.FileContentBean;

/**
 * A file message's upload: it holds the file and hears the result.
 */
public abstract class FileUploadListener {
    final FileContentBean fileContentBean;

    public FileUploadListener(FileContentBean fileContentBean) {
        this.fileContentBean = fileContentBean;
    }

    public abstract void onUploadFileSuccess(FileContentBean fileContentBean);

    public abstract void onUploadFileFailed(FileContentBean fileContentBean, String errorMsg);
}
