// Stand-in for the simple-fb library (Facebook sign-in and publishing), which is not served here:
// only the members Songcast calls.
package com.sromku.simple.fb;

import java.util.Arrays;
import java.util.List;

/** The app id, namespace and permissions a sign-in asks for. */
public class SimpleFacebookConfiguration {
    final String appId;
    final String namespace;
    final List<Permission> permissions;

    private SimpleFacebookConfiguration(Builder builder) {
        appId = builder.appId;
        namespace = builder.namespace;
        permissions = builder.permissions;
    }

    public static class Builder {
        private String appId;
        private String namespace;
        private List<Permission> permissions = Arrays.asList();

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            this.permissions = Arrays.asList(permissions);
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
