/*
 * The outer class holds no fields of its own; it only scopes the serializable TopicModel, which
 * pairs a type string with a list of image strings.
 */
package me.garlenex.models;

import java.io.Serializable;
import java.util.List;

public class TopicDetails implements Serializable {
    private static final long serialVersionUID = 1L;


    public static class TopicModel implements Serializable {
        private static final long serialVersionUID = 1L;

        private String type;
        private List<String> topimageslist;

        public String getType() {
            return type;
        }

        public List<String> getTopimageslist() {
            return topimageslist;
        }

    }
}
