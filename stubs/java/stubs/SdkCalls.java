/* Part of the analytics and feedback stand-ins: the record of each call they get, for tests to read. */
package stubs;

import android.util.Log;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SdkCalls {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void record(String call, Object... values) {
        String line = call + Arrays.toString(values);
        calls.add(line);
        Log.i("sdk", line);
    }
}
