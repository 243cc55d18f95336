package app.api;

import android.app.Dialog;
import android.content.Context;

import java.io.File;
import java.util.HashMap;

/** As UploadFileTask, with the image sent as one of a list of files. */
class UploadFilesTask extends UploadFileTask {
    UploadFilesTask(HashMap<String, String> data, String url, File file, String fieldName, Context context,
                    boolean showLoader, Dialog loader, ResponseListener listener) {
        super(data, url, file, fieldName, context, showLoader, loader, listener);
    }

    @Override
    String partName() {
        return super.partName() + "[]";
    }
}
