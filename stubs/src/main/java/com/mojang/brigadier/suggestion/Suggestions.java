// Stand-in for the host's com.mojang.brigadier.suggestion.Suggestions: only what the mods call.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The texts suggested for the word being typed. */
public class Suggestions {
    /**
     * Plain texts, where Brigadier keeps Suggestion objects, each with its range.
     */
    private final List<String> list;

    public Suggestions(List<String> list) {
        this.list = List.copyOf(list);
    }

    public List<String> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public String toString() {
        return "Suggestions" + list;
    }
}
