/*
 * Builds a ResultData from a dictionary XML reply by walking it with a pull parser and reading the
 * text of selected elements. The last key element becomes the heading. The ps texts are joined
 * into the subheading. The pos and acceptation texts are appended to the body in document order
 * with no separator.
 */
package kh.android.lock_english.translate;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import kh.android.lock_english.model.ResultData;

public class XmlResultParser {
    public static ResultData parseXml(String xml) throws IOException, XmlPullParserException {
        ResultData result = new ResultData();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();

        xpp.setInput(new StringReader(xml));
        while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
            if(xpp.getEventType() == XmlPullParser.START_TAG) {
                switch (xpp.getName()) {
                    case "key":
                        // nextText leaves the parser on the element's end tag, so the next() at
                        // the bottom of the loop continues after it.
                        result.setHeading(xpp.nextText());
                        break;
                    case "ps":
                        String ps = result.getSubheading();
                        // Pronunciations are joined with " ; ", so ps texts "a" then "b" give "a ;
                        // b".
                        if (!ps.isEmpty())
                            ps += " ; ";
                        ps += xpp.nextText();
                        result.setSubheading(ps);
                        break;
                    case "pos":
                        result.setBody(result.getBody() + xpp.nextText());
                        break;
                    case "acceptation":
                        result.setBody(result.getBody() + xpp.nextText());
                        break;
                }
            }
            xpp.next();
        }
        return result;
    }
}
