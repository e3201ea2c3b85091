// Stand-in for the ksoap2 library's SoapSerializationEnvelope, written from this app's calls
// (network/CommonWebService): writes the request envelope and reads the response body into a
// SoapObject whose properties are the text children of the response element.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /** .NET services expect the properties in the namespace of the method element. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void write(XmlSerializer xw) throws IOException {
        xw.setPrefix("soap", ENV);
        xw.startTag(ENV, "Envelope");
        if (headerOut != null) {
            xw.startTag(ENV, "Header");
            for (Element e : headerOut) {
                e.write(xw);
            }
            xw.endTag(ENV, "Header");
        }
        xw.startTag(ENV, "Body");
        SoapObject body = (SoapObject) bodyOut;
        String ns = body.getNamespace();
        xw.setPrefix("", ns);
        xw.startTag(ns, body.getName());
        for (Map.Entry<String, Object> p : body.properties.entrySet()) {
            xw.startTag(dotNet ? ns : "", p.getKey());
            xw.text(String.valueOf(p.getValue()));
            xw.endTag(dotNet ? ns : "", p.getKey());
        }
        xw.endTag(ns, body.getName());
        xw.endTag(ENV, "Body");
        xw.endTag(ENV, "Envelope");
    }

    /** Reads from the Envelope start tag on; a SOAP Fault is thrown as an IOException. */
    public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
        while (xp.next() != XmlPullParser.START_TAG || !"Body".equals(xp.getName())) {
            if (xp.getEventType() == XmlPullParser.END_DOCUMENT) {
                throw new IOException("no SOAP Body in the response");
            }
        }
        xp.nextTag();
        if ("Fault".equals(xp.getName())) {
            String fault = "";
            while (xp.next() != XmlPullParser.END_DOCUMENT) {
                if (xp.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(xp.getName())) {
                    fault = xp.nextText();
                }
            }
            throw new IOException("SOAP fault: " + fault);
        }
        SoapObject result = new SoapObject(xp.getNamespace(), xp.getName());
        while (xp.nextTag() == XmlPullParser.START_TAG) {
            String name = xp.getName();
            result.addProperty(name, xp.nextText());
        }
        bodyIn = result;
    }
}
