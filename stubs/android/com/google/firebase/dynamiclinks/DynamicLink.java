// Stand-in for Firebase Dynamic Links' DynamicLink (firebase-dynamic-links), which no registry serves.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {
    public static class Builder {
        private Uri link;
        private String domainUriPrefix = "";

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        /**
         * The parameters are dropped here; Firebase puts them into the link it builds.
         */
        public Builder setIosParameters(IosParameters parameters) {
            return this;
        }

        /**
         * Dropped here as well, unlike Firebase.
         */
        public Builder setAndroidParameters(AndroidParameters parameters) {
            return this;
        }

        /** A short link under the domain prefix; fails, as Firebase does, without a domain or an absolute link. */
        public Task<ShortDynamicLink> buildShortDynamicLink(int suffix) {
            if (domainUriPrefix == null || domainUriPrefix.isEmpty()) {
                return Tasks.forException(new IllegalArgumentException("Missing domain URI prefix"));
            }
            if (link == null || !link.isAbsolute()) {
                return Tasks.forException(new IllegalArgumentException("Link must be an absolute URI"));
            }
            // Derived from the link's hash, ignoring suffix, which in Firebase picks a short or
            // unguessable path.
            String code = Integer.toString(link.toString().hashCode() & 0x7fffffff, 36);
            return Tasks.forResult(new ShortDynamicLink(Uri.parse(domainUriPrefix + "/" + code)));
        }
    }

    public static class IosParameters {
        public static class Builder {
            public Builder(String bundleId) {
            }

            public Builder setAppStoreId(String appStoreId) {
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                return this;
            }

            public IosParameters build() {
                return new IosParameters();
            }
        }
    }

    public static class AndroidParameters {
        public static class Builder {
            public Builder setFallbackUrl(Uri fallbackUrl) {
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }
}
