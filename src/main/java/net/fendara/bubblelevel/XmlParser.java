package net.fendara.bubblelevel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Downloads an XML feed and reads values out of its elements.
 */
public class XmlParser {

    /* The body of an HTTP GET of url as UTF-8 text. */
    public String getDataFromUrl(String url) throws Exception
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8")))
        {
            StringBuilder data = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
            {
                data.append(line).append('\n');
            }
            return data.toString();
        }
        finally
        {
            conn.disconnect();
        }
    }

    /* The DOM document of the given XML text. */
    public Document getDomElement(String xml) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }

    /* The text of the element's first child with the given tag, "" when there is none. */
    public String getValue(Element item, String tag)
    {
        NodeList nodes = item.getElementsByTagName(tag);
        return (nodes.getLength() > 0) ? nodes.item(0).getTextContent() : "";
    }
}
