package n7;

import com.google.gson.JsonElement;

/** Stand-in for the JSON library's element (shrunk name): wraps gson's JsonElement. */
public class j_2 {

    private final JsonElement element;

    public j_2(JsonElement element) {
        this.element = element;
    }

    /** The element as an object. */
    public m_2 g() {
        return new m_2(element.getAsJsonObject());
    }

    /** The element as a string. */
    public String j() {
        return element.getAsString();
    }
}
