// Stand-in for the ksoap2 library's HttpTransportSE, written from this app's calls
// (network/CommonWebService): POSTs the envelope with HttpURLConnection (so the JVM's proxy
// settings apply) and parses the reply into envelope.bodyIn.
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        KXmlSerializer xw = new KXmlSerializer();
        xw.setOutput(buf, "UTF-8");
        xw.startDocument("UTF-8", null);
        env.write(xw);
        xw.endDocument();
        byte[] request = buf.toByteArray();

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", soapAction);
            conn.setFixedLengthStreamingMode(request.length);
            OutputStream os = conn.getOutputStream();
            os.write(request);
            os.close();
            int status = conn.getResponseCode();
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            try {
                XmlPullParser xp = new KXmlParser();
                xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                xp.setInput(in, null);
                env.parse(xp);
            } finally {
                in.close();
            }
            // A non-200 reply is still parsed first, so one carrying a SOAP Fault fails inside
            // env.parse with its faultstring; only an error reply without a fault gets here, and
            // its parsed body is dropped.
            if (status != HttpURLConnection.HTTP_OK) {
                env.bodyIn = null;
                throw new IOException("HTTP " + status);
            }
        } finally {
            conn.disconnect();
        }
    }
}
