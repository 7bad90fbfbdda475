/*
 * Declares the bundle service, reached through get(). It loads a BundleInfo for a BaseService and
 * a type string, resolves a Uri to a path for a session, and unloads or releases bundles.
 * BundleInfo and BundleType are the value types it hands back.
 */
package app.webbridge;

import android.net.Uri;

import service.ServiceLocator;
import service.ServiceModule;
import session.BaseService;
import session.ClientSession;

/**
 * Bundle manager - loading of and access to bundles.
 */
public interface BundleProvider extends ServiceModule {

    /**
     * Looks the implementation up in ServiceLocator on every call; no instance is kept here.
     */
    static BundleProvider get() {
        return ServiceLocator.getService(BundleProvider.class);
    }

    String resolvePath(ClientSession context, Uri uri);

    void release();

    BundleInfo loadBundle(BaseService service, String type);

    void unload(BaseService service);

    /** Base Bundle info. */
    class BundleInfo {
        /** Bundle version. */
        public final String version;

        public final BundleType type;

        /** Bootstrap JS content. */
        public final String bootstrapJsContent;

        /** Implementation JS content. */
        public final String implementJsContent;

        public final String iifeContent;

        /**
         * Every field is final and set once here, so a BundleInfo never changes after
         * construction; null arguments are stored as given.
         */
        public BundleInfo(String version, BundleType type, String bootstrapJsContent, String implementJsContent, String iifeContent) {
            this.version = version;
            this.type = type;
            this.bootstrapJsContent = bootstrapJsContent;
            this.implementJsContent = implementJsContent;
            this.iifeContent = iifeContent;
        }

        public String getVersion() {
            return this.version;
        }

        public String getIifeContent() {
            return this.iifeContent;
        }

        public String getImplementJsContent() {
            return this.implementJsContent;
        }

        public BundleType getType() {
            return this.type;
        }

        public String getBootstrapJsContent() {
            return this.bootstrapJsContent;
        }

        @Override
        public String toString() {
            // Puts all three script bodies in full into the string, so logging a BundleInfo writes
            // out the whole text of every script.
            return "BaseBundle{version='" + this.version + "', type=" + this.type + ", bootstrapJsContent='" + this.bootstrapJsContent + "', implementJsContent='" + this.implementJsContent + "', iifeContent='" + this.iifeContent + "'}";
        }

    }

    /** Bundle loading type enum. */
    enum BundleType {
        INNER,

        UPDATE;

        BundleType() {
        }

    }
}
