// Stand-in for Minecraft 1.21.1's Component: literal or translated text with its formatting; English from the lang files.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Component {
    private static Map<String, String> english;

    private final String text;
    private final boolean translatable;
    private final List<net.minecraft.ChatFormatting> style = new ArrayList<>();

    private Component(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public Component withStyle(net.minecraft.ChatFormatting... formats) {
        Collections.addAll(style, formats);
        return this;
    }

    /**
     * Returns the added formats as a list, while the game's getStyle gives a Style object.
     */
    public List<net.minecraft.ChatFormatting> getStyle() {
        return style;
    }

    /** The translation key, or the text of a literal. */
    public String getKey() {
        return text;
    }

    /** The English text: a translation key reads from every assets/<ns>/lang/en_us.json on the class path. */
    public String getString() {
        return translatable ? english().getOrDefault(text, text) : text;
    }

    @Override
    public String toString() {
        // Prints the English text, while the game's toString shows the component's structure.
        return getString();
    }

    private static synchronized Map<String, String> english() {
        if (english == null) {
            english = new HashMap<>();
            try {
                for (URL url : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                    // Only directory entries of the class path are read, so lang files packed in
                    // jars give no English here.
                    if (!"file".equals(url.getProtocol())) continue;
                    java.io.File dir = new java.io.File(url.toURI());
                    for (String ns : dir.list()) {
                        java.io.File lang = new java.io.File(dir, ns + "/lang/en_us.json");
                        if (!lang.isFile()) continue;
                        try (Reader reader = new InputStreamReader(lang.toURI().toURL().openStream(), StandardCharsets.UTF_8)) {
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            json.entrySet().forEach(e -> english.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("Cannot read the lang files", e);
            }
        }
        return english;
    }
}
