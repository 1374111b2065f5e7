/* Stand-in for the Facebook Android SDK's Sharer (not served on Maven Central): holds the result
   type of the stand-in ShareDialog. */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
