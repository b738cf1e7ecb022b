// Stand-in for Firebase's FirebaseOptions: keeps the application id, project id and API key of an
// app.
package com.google.firebase;

public final class FirebaseOptions {
    private final String applicationId;
    private final String projectId;
    private final String apiKey;

    private FirebaseOptions(String applicationId, String projectId, String apiKey) {
        this.applicationId = applicationId;
        this.projectId = projectId;
        this.apiKey = apiKey;
    }

    public String getProjectId() {
        return projectId;
    }

    public static final class Builder {
        private String applicationId;
        private String projectId;
        private String apiKey;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        /**
         * Builds without checking that an application id was set, unlike the Firebase SDK, whose
         * build rejects a missing one.
         */
        public FirebaseOptions build() {
            return new FirebaseOptions(applicationId, projectId, apiKey);
        }
    }
}
