package b.b.a;

import android.content.Context;

import java.io.File;

/**
 * STAND-IN for the vendor's speech-evaluation SDK: where the recording is kept.
 */
public class FileUtil {

    public static String getRecordPath(Context context) {
        return new File(context.getFilesDir(), "evaluate_record.m4a").getPath();
    }
}
