// Stand-in for the simple-fb library (Facebook sign-in and publishing), which is not served here:
// only the members Songcast calls.
package com.sromku.simple.fb.entities;

/** A post to publish on the user's feed. */
public class Feed {
    private final String name;
    private final String description;
    private final String picture;
    private final String link;

    private Feed(Builder builder) {
        name = builder.name;
        description = builder.description;
        picture = builder.picture;
        link = builder.link;
    }

    @Override
    public int hashCode() {
        return (name + "|" + description + "|" + picture + "|" + link).hashCode();
    }

    public static class Builder {
        private String name;
        private String description;
        private String picture;
        private String link;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public Builder setLink(String link) {
            this.link = link;
            return this;
        }

        public Feed build() {
            return new Feed(this);
        }
    }
}
