/*
 * Turns user text into a ResultData, either by answering '#' commands or by querying one of two
 * online dictionaries. translate is the entry point. Text starting with '#' goes to lookupCommand,
 * which searches two cloud tables, or else to a fixed sentence endpoint. Other text goes to the
 * dictionary chosen by the stored provider setting. Every network read goes through httpGet.
 * Dictionary replies are parsed as XML by XmlResultParser or as JSON in translateViaYoudao.
 */
package kh.android.lock_english.translate;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import kh.android.lock_english.App;
import kh.android.lock_english.R;
import kh.android.lock_english.model.LaunchAction;
import kh.android.lock_english.model.ResultData;

import org.xmlpull.v1.XmlPullParserException;

public class Translator {

    /**
     * Stores the chosen dictionary under the key "provider" in the default shared preferences. An
     * unset value reads as 0.
     */
    public static class ProviderSettings {
        // 0 = iciba, 1 = youdao
        public static int getProvider(Context context) {
            return getPrefs(context).getInt("provider", 0);
        }

        public static void setProvider(Context context, int provider) {
            getPrefs(context.getApplicationContext()).edit().putInt("provider", provider).apply();
        }

        private static SharedPreferences getPrefs(Context context) {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    /**
     * The fetched text becomes the body, and fixed resource strings become the heading and
     * subheading. A non-200 reply gives an empty body.
     */
    private static ResultData hitokoto() throws IOException {
        ResultData resultData = new ResultData();
        String sentence = httpGet("https://api.sentences.example/hitokoto/main/get");
        resultData.setBody(sentence);
        resultData.setHeading(App.getResString(R.string.text_hitokoto));
        resultData.setSubheading(App.getResString(R.string.text_command));
        return resultData;
    }

    /**
     * "#" alone, or a "#word" with no matching command, gives the sentence result. Any exception
     * on the command path is printed and swallowed, and the text then goes on to dictionary
     * translation. For example, "#x" during a network error is sent to the dictionary unchanged.
     */
    public static ResultData translate(String text) throws IOException, XmlPullParserException {
        if(text.startsWith("#")) {
            try {
                if (text.substring(1).isEmpty()) {
                    return hitokoto();
                }
                ResultData resultData = lookupCommand(text);
                if (resultData != null)
                    return resultData;
                else
                    return hitokoto();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A provider value other than 0 or 1 makes translate return null, so callers must handle
        // null.
        int provider = ProviderSettings.getProvider(App.getContext());

        switch (provider) {
            case 0:
                return translateViaIciba(text);
            case 1:
                return translateViaYoudao(text);
        }
        return null;
    }

    private static String fetchYoudao(String text) throws IOException {
        return httpGet("http://fanyi.youdao.com/openapi.do?keyfrom=YOUR_KEYFROM&key="+App.getYoudaoKey()+"&type=data&doctype=json&version=1.1&q="+Uri.encode(text));
    }

    private static String fetchIciba(String text) throws IOException {
        return httpGet("http://dict-co.iciba.com/api/dictionary.php?w="+Uri.encode(text)+"&key=YOUR_ICIBA_KEY");
    }

    private static String httpGet(String url) throws IOException {
        String lines = "";
        URL u = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) u.openConnection();
        try {
            // A status other than 200 returns an empty string without throwing. The finally blocks
            // close the stream and disconnect even if reading fails.
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStreamReader isr = new InputStreamReader(connection.getInputStream());
                try {
                    BufferedReader bufferedReader = new BufferedReader(isr);
                    String s;
                    while((s=bufferedReader.readLine())!=null) {
                        // A newline is added after each line, so a non-empty result always ends in
                        // "\n".
                        lines+=s+"\n";
                    }
                } finally {
                    isr.close();
                }
            }
        } finally {
            connection.disconnect();
        }
        return lines;
    }


    private static ResultData translateViaIciba(String text) throws IOException, XmlPullParserException {
        return XmlResultParser.parseXml(fetchIciba(text));
    }

    /**
     * The raw response becomes the link and the query becomes the tag. A non-zero errorCode throws
     * JSONException, which reaches the caller of translate.
     */
    private static ResultData translateViaYoudao(String text) throws IOException {
        String result = fetchYoudao(text);
        ResultData resultData = new ResultData();
        resultData.setTag(text);
        resultData.setLink(result);
        JSONObject jsonObject = JSON.parseObject(result);
        int code = jsonObject.getInteger("errorCode");
        if(code != 0) {
            throw new JSONException("Error Code != 0");
        }
        // Only the first translation entry becomes the heading.
        String translation = jsonObject.getJSONArray("translation").get(0).toString();
        resultData.setHeading(translation);
        JSONObject basic = jsonObject.getJSONObject("basic");
        // A phrase or sentence has no basic section: its translation alone is the result.
        if(basic == null)
            return resultData;
        JSONArray explains = basic.getJSONArray("explains");
        String _explains = resultData.getBody();
        // Each explanation is added to the items and appended to the body, separated by newlines
        // with no trailing one. For example, ["n. cat", "v. pet"] appends "n. cat\nv. pet".
        for(int i = 0; i < explains.size(); i++) {
            String e = explains.getString(i);
            resultData.getItems().add(e);
            if(i != explains.size() - 1) {
                e+="\n";
            }
            _explains+=e;
        }
        resultData.setBody(_explains);
        // A JSONException while reading the phonetic is ignored, leaving the subheading unchanged.
        try {
            String phonetic = basic.getString("phonetic");
            resultData.setSubheading(phonetic);
        } catch (JSONException ignored) {}

        return resultData;
    }

    /**
     * Searches Commands first and then ComplexCommands, matching the full text including '#' and
     * skipping rows whose Hide is set. A cached answer younger than ten seconds is used before
     * going to the network.
     */
    private static ResultData lookupCommand(String text) throws AVException {
        ResultData resultData;
        AVObject avCommand = new AVQuery<AVObject>("Commands")
                .whereEqualTo("CommandId", text)
                .whereEqualTo("Hide", false)
                .setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK)
                .setMaxCacheAge(10 * 1000)
                .getFirst();
        if (avCommand != null) {
            resultData = new ResultData();
            resultData.setBody(avCommand.getString("Text"));
            resultData.setHeading(text);
            resultData.setSubheading(App.getResString(R.string.text_command));
            return resultData;
        }
        avCommand = new AVQuery<AVObject>("ComplexCommands")
                .whereEqualTo("CommandId", text)
                .whereEqualTo("Hide", false)
                .setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK)
                .setMaxCacheAge(10 * 1000)
                .getFirst();
        if (avCommand != null) {
            String url = avCommand.getString("URL");
            String className = avCommand.getString("TargetActivity");
            // A non-empty URL takes priority over TargetActivity. If the class name cannot be
            // loaded, the error is printed and the method returns null, so translate falls back to
            // the sentence fetch.
            if(url != null && !url.isEmpty()) {
                return new LaunchAction(Uri.parse(url));
            }
            if(className != null && !className.isEmpty()) {
                try {
                    return new LaunchAction(className);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
