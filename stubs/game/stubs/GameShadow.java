/* Stand-in for the game's native side: a Robolectric shadow of NativeInterface.CallC that prints and keeps each call. */
package stubs;

import com.britedor.NativeInterface;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeInterface.class)
public class GameShadow {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    @Implementation
    protected static String CallC(String method, String param) {
        System.out.println("game <- " + method + " " + param);
        calls.add(method + " " + param);
        return "";
    }
}
