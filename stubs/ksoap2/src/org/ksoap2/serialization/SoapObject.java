// Stand-in for the ksoap2 library's SoapObject, written from this app's calls
// (network/CommonWebService): a named element with named text properties.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
    private final String namespace;
    private final String name;
    final Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    /**
     * A repeated name overwrites the earlier value here, unlike ksoap2's SoapObject, which appends
     * another property of that name.
     */
    public SoapObject addProperty(String name, Object value) {
        properties.put(name, value);
        return this;
    }

    public Object getProperty(String name) {
        if (!properties.containsKey(name)) {
            throw new RuntimeException("illegal property: " + name);
        }
        return properties.get(name);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (Map.Entry<String, Object> e : properties.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append("; ");
        }
        return sb.append('}').toString();
    }
}
