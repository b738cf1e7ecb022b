package edu.ncsu.oncampus.util;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the now-playing title of an Icecast/Shoutcast stream from its in-band metadata: asked
 * with "Icy-MetaData: 1", the stream sends icy-metaint bytes of audio, then a length byte (in
 * units of 16 bytes) and a block such as "StreamTitle='Artist - Song';".
 */
public class IcyStreamMeta {
    private static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

    private URL streamUrl;
    private String streamTitle;

    public void setStreamUrl(URL streamUrl) {
        this.streamUrl = streamUrl;
        this.streamTitle = null;
    }

    /**
     * The whole title, e.g. "Artist - Song"; read from the stream once per URL.
     */
    public String getStreamTitle() throws IOException {
        if (streamTitle == null) {
            streamTitle = retrieveStreamTitle();
        }
        return streamTitle;
    }

    /**
     * The part of the title before " - ", or "" when the title has none.
     */
    public String getArtist() throws IOException {
        String title = getStreamTitle();
        int dash = title.indexOf(" - ");
        return dash < 0 ? "" : title.substring(0, dash).trim();
    }

    private String retrieveStreamTitle() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) streamUrl.openConnection();
        connection.setRequestProperty("Icy-MetaData", "1");
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()))) {
            String metaInt = connection.getHeaderField("icy-metaint");
            if (metaInt == null) {
                throw new IOException("The stream sends no metadata");
            }
            // Skip the audio before the first metadata block.
            in.readFully(new byte[Integer.parseInt(metaInt.trim())]);
            byte[] metadata = new byte[in.readUnsignedByte() * 16];
            in.readFully(metadata);
            Matcher matcher = STREAM_TITLE.matcher(new String(metadata, StandardCharsets.UTF_8));
            return matcher.find() ? matcher.group(1) : "";
        } finally {
            connection.disconnect();
        }
    }
}
