// Stand-in for Microblink's RecognizerBundle: the recognizers of one scan, carried to the scan screen and back in an Intent.
package com.microblink.entities.recognizers;

import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class RecognizerBundle {
    private static final String EXTRA = "com.microblink.entities.recognizers.RecognizerBundle";
    private Recognizer<?>[] recognizers;

    public RecognizerBundle(Recognizer<?>... recognizers) {
        this.recognizers = recognizers;
    }

    public Recognizer<?>[] getRecognizers() {
        return recognizers;
    }

    public void saveToIntent(Intent intent) {
        intent.putExtra(EXTRA, toBytes(recognizers));
    }

    /** Fills this bundle's recognizers with the results saved in the intent (an empty bundle takes the saved recognizers). */
    public void loadFromIntent(Intent intent) {
        byte[] saved = intent.getByteArrayExtra(EXTRA);
        if (saved == null) return;
        Recognizer<?>[] loaded = (Recognizer<?>[]) fromBytes(saved);
        if (recognizers.length == 0) {
            recognizers = loaded;
            return;
        }
        for (int i = 0; i < recognizers.length && i < loaded.length; i++) {
            if (recognizers[i].getClass() == loaded[i].getClass()) copyResult(loaded[i], recognizers[i]);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Recognizer.Result> void copyResult(Recognizer<T> from, Recognizer<?> to) {
        ((Recognizer<T>) to).result = from.result;
    }

    static Object copy(Object value) {
        return fromBytes(toBytes(value));
    }

    private static byte[] toBytes(Object value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static Object fromBytes(byte[] bytes) {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
