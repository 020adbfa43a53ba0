package kh.android.lock_english;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has none of its own, such as Translator.
 */
public class App extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }

    public static String getResString(int id) {
        return context.getString(id);
    }

    public static String getYoudaoKey() {
        // A placeholder, like YOUR_ICIBA_KEY in Translator's URLs.
        return "YOUR_YOUDAO_KEY";
    }
}
