package n7;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in for the JSON library's array (shrunk name): wraps gson's JsonArray. */
public class g_2 implements Iterable<j_2> {

    private final JsonArray array;

    public g_2(JsonArray array) {
        this.array = array;
    }

    public int size() {
        return array.size();
    }

    public j_2 A(int index) {
        return new j_2(array.get(index));
    }

    @Override
    public Iterator<j_2> iterator() {
        List<j_2> elements = new ArrayList<j_2>();
        for (JsonElement element : array) {
            elements.add(new j_2(element));
        }
        return elements.iterator();
    }
}
