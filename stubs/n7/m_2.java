package n7;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Stand-in for the JSON library's object (shrunk name): wraps gson's JsonObject. */
public class m_2 {

    private final JsonObject object;

    public m_2(JsonObject object) {
        this.object = object;
    }

    /** The member of that name, or null when absent. */
    public j_2 C(String name) {
        JsonElement member = object.get(name);
        return member == null ? null : new j_2(member);
    }
}
