/*
 * Gives a session's JS APIs its session and a lazily built page holding the game's LocalStorage
 * and the session's tracker. The static getters fall back to the shared web session from
 * ClientSession.get when no session is given.
 */
package session;

import app.context.TrackedEvent;
import jsbridge.LocalStorage;

/** What the JS APIs of one session reach: its session and its page (storage and tracker). */
public class BaseService {
    public final ClientSession session;

    public BaseService(ClientSession session) {
        this.session = session;
    }

    public static BaseService getInstance() {
        return ClientSession.get().service;
    }

    public static BaseService getBaseBundle() {
        return getInstance();
    }

    public static BaseService getService(ClientSession session) {
        return session == null ? getInstance() : session.service;
    }

    public ClientSession getSession() {
        return session;
    }

    public String getPackageName() {
        return session.appId;
    }

    public Page getPage() {
        // Locks on the session so concurrent first calls build a single Page; later calls return
        // that same Page.
        synchronized (session) {
            if (session.page == null) {
                session.page = new Page(session.appId, session.trackedEvent);
            }
            return session.page;
        }
    }

    /** The game's storage (named by its id) and the session's tracker. */
    public static class Page {
        public final String name;
        public final TrackedEvent tracker;
        public LocalStorage storage;

        public Page(String name, TrackedEvent tracker) {
            this.name = name;
            this.tracker = tracker;
            // The storage is created here, so every new Page has one; loadStorage only fills a
            // null field.
            loadStorage();
        }

        public void loadStorage() {
            if (storage == null) {
                storage = new LocalStorage(name);
            }
        }
    }
}
