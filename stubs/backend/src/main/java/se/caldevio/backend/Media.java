/*
 * Part of the backend stand-in (see Backend.java): the media files that screens link to (video actions of type
 * file_url), from data/media.
 */
package se.caldevio.backend;

import java.io.IOException;
import se.caldevio.backend.Backend.Answer;
import se.caldevio.backend.Backend.Call;

final class Media {

    private final Backend.Data data;

    Media(Backend.Data data) {
        this.data = data;
    }

    // GET /media/<name>: the file, with its media type.
    Answer file(Call call) throws IOException {
        String name = call.path.substring("/media/".length());
        byte[] bytes = data.bytes("media", name);
        if (bytes == null) return Answer.error(404, "not_found", "Not found", call.path);
        return new Answer(200, bytes, name.endsWith(".wav") ? "audio/wav" : "application/octet-stream");
    }
}
