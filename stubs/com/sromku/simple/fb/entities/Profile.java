// Stand-in for the simple-fb library (Facebook sign-in and publishing), which is not served here:
// only the members Songcast calls.
package com.sromku.simple.fb.entities;

import com.sromku.simple.fb.utils.Attributes;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's profile; a property that was not asked for, or that the account lacks, is null. */
public class Profile {
    public String id;
    public String email;
    public String firstName;
    public String gender;
    public String birthday;
    public String picture;

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPicture() {
        return picture;
    }

    /** The profile properties a request asks for. */
    public static class Properties {
        public static final String ID = "id";
        public static final String EMAIL = "email";
        public static final String FIRST_NAME = "first_name";
        public static final String PICTURE = "picture";

        private final List<String> names;

        private Properties(List<String> names) {
            this.names = names;
        }

        public List<String> names() {
            return names;
        }

        public static class Builder {
            private final List<String> names = new ArrayList<String>();

            public Builder add(String property) {
                names.add(property);
                return this;
            }

            public Builder add(String property, Attributes attributes) {
                return add(property);
            }

            public Properties build() {
                return new Properties(names);
            }
        }
    }
}
