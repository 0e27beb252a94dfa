/*
 * Pulls every question element out of an XML asset, in document order, into a list of key/value
 * pairs, and skips any other element. A missing asset or malformed XML ends the read early, and
 * the method returns whatever it collected before the failure instead of throwing; that may be an
 * empty list.
 */
package com.pelvevan.math.util;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads a question set from the assets. Each question element holds the question as it is shown
 * in its key attribute and the answer, as the keypad types it, in its value attribute.
 */
public class QuestionLoader {

    public ArrayList<KeyValue> load(Context context, String path) {
        ArrayList<KeyValue> questions = new ArrayList<KeyValue>();
        try {
            InputStream in = context.getAssets().open(path);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("question")) {
                    KeyValue question = new KeyValue();
                    // A missing attribute yields null, and that null is stored as it is.
                    question.setKey(parser.getAttributeValue(null, "key"));
                    question.setValue(parser.getAttributeValue(null, "value"));
                    questions.add(question);
                }
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questions;
    }
}
