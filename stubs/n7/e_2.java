package n7;

import com.google.gson.JsonParser;

/** Stand-in for the JSON library's parser (shrunk name): hands on to gson. */
public class e_2 {

    public g_2 h(String json, Class<g_2> type) {
        return new g_2(JsonParser.parseString(json).getAsJsonArray());
    }
}
