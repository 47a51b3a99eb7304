// Stand-in for Minecraft's Text (class_2561): literal, translatable and empty texts, and reading JSON text.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

public interface class_2561 {
    String getString();

    static class_5250 method_43470(String text) { return new class_5250(text, null); }
    static class_5250 method_43471(String key) { return new class_5250(null, key); }
    static class_5250 method_43473() { return new class_5250("", null); }

    /** Reads texts stored as JSON: a string, {"text": ..., "extra": [...]} or an array of those. */
    final class class_2562 {
        private class_2562() {}

        public static class_5250 method_10877(String json) {
            if (json == null) return null;
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonNull() ? null : read(element);
        }

        private static class_5250 read(JsonElement element) {
            if (element.isJsonPrimitive()) return method_43470(element.getAsString());
            if (element.isJsonArray() && !element.getAsJsonArray().isEmpty()) {
                class_5250 first = read(element.getAsJsonArray().get(0));
                for (int i = 1; i < element.getAsJsonArray().size(); i++) first.append(read(element.getAsJsonArray().get(i)));
                return first;
            }
            if (!element.isJsonObject()) throw new JsonParseException("Not a text: " + element);
            JsonObject object = element.getAsJsonObject();
            class_5250 text;
            // Only text, translate and extra are read: translate arguments under "with" and style
            // keys such as color are dropped, where Minecraft's serializer reads them.
            if (object.has("text")) text = method_43470(object.get("text").getAsString());
            else if (object.has("translate")) text = method_43471(object.get("translate").getAsString());
            else throw new JsonParseException("Not a text: " + element);
            if (object.has("extra")) object.getAsJsonArray("extra").forEach(extra -> text.append(read(extra)));
            return text;
        }
    }
}
