/*
 * Builds request URLs under one base address, fetches each over HttpURLConnection and turns the
 * body into JSON, a Gson-mapped SectionObject, a CourseObject, a list of SportsObject read from
 * XML, or a Bitmap. Every request goes through open, which rejects any status other than 200.
 * fetchText then reads the body as UTF-8 text and reports I/O failures as JSONException, while the
 * bitmap and sports calls let IOException through. All methods are static and block while the
 * network answers, and Android rejects network calls made on the main thread.
 */
package edu.ncsu.oncampus.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import edu.ncsu.oncampus.model.CourseObject;
import edu.ncsu.oncampus.model.SectionObject;
import edu.ncsu.oncampus.model.SportsObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Requests to the campus mobile API and other servers. The JSON methods report a failed request
 * as a JSONException carrying its message, so each caller's own error path runs.
 */
public class MobileApi {
    /**
     * Every path below is appended to this prefix, which ends in a slash, so the paths start
     * without one.
     */
    private static final String BASE_URL = "https://mobileapi.example/";

    /**
     * The whole body must be one JSON object; a body that is not, such as an array or plain text,
     * makes the constructor throw JSONException as well.
     */
    public static JSONObject fetchJSONAPI(String url) throws JSONException {
        return new JSONObject(fetchText(url));
    }

    public static JSONArray fetchJSONArrayAPI(String url) throws JSONException {
        return new JSONArray(fetchText(url));
    }

    /**
     * BitmapFactory returns null rather than throwing when the bytes are not an image it can
     * decode, so callers get a null Bitmap in that case.
     */
    public static Bitmap fetchBitmap(String url) throws IOException {
        HttpURLConnection connection = open(url);
        try (InputStream in = connection.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Turns the entities and markup of a news title or an event description into plain text.
     */
    public static String htmlDecode(String html) {
        // A missing title or description becomes an empty string instead of a
        // NullPointerException.
        if (html == null) {
            return "";
        }
        // Legacy mode turns entities into characters and drops tags, e.g. "<b>Fish &amp; Chips</b>
        // " becomes "Fish & Chips" once trimmed.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    public static JSONArray getTranslocRoutes() throws JSONException {
        return fetchJSONArrayAPI(BASE_URL + "transloc/routes");
    }

    public static JSONArray getTranslocStops() throws JSONException {
        return fetchJSONArrayAPI(BASE_URL + "transloc/stops");
    }

    public static JSONArray getLocationTypes() throws JSONException {
        return fetchJSONArrayAPI(BASE_URL + "dining/location-types");
    }

    public static JSONArray getLocations() throws JSONException {
        return fetchJSONArrayAPI(BASE_URL + "dining/locations");
    }

    public static JSONArray getAllLocationHours() throws JSONException {
        return fetchJSONArrayAPI(BASE_URL + "dining/hours");
    }

    /**
     * Today's menu of a dining location.
     */
    public static JSONObject getDiningMenu(String locationKey) throws JSONException {
        // Uri.encode escapes characters such as "/" and spaces, so the key stays a single path
        // segment.
        return fetchJSONAPI(BASE_URL + "dining/menu/" + Uri.encode(locationKey));
    }

    /**
     * The menu of a dining location on a date given as yyyy-MM-dd.
     */
    public static JSONObject getDiningMenu(String locationKey, String date) throws JSONException {
        return fetchJSONAPI(BASE_URL + "dining/menu/" + Uri.encode(locationKey) + "?date=" + Uri.encode(date));
    }

    public static CourseObject getCourse(String prefix, String number) throws JSONException {
        JSONObject json = fetchJSONAPI(BASE_URL + "courses/" + Uri.encode(prefix) + "/" + Uri.encode(number));
        JSONArray sections = json.getJSONArray("sections");
        // getString and getJSONArray throw JSONException when a key is missing, so a reply without
        // any of these fields fails the whole course; the section count is passed before any
        // section is added.
        CourseObject course = new CourseObject(json.getString("prefix"), json.getString("prefix_name"),
                json.getString("number"), json.getString("name"), json.getString("description"),
                sections.length());
        // isNull is true both for a missing key and for an explicit JSON null, so semester is left
        // unset in both cases.
        if (!json.isNull("semester"))
            course.semester = json.getString("semester");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject section = sections.getJSONObject(i);
            // Sections without set times or days (online ones) come as 0 and "", which the
            // course screen shows as blank times and "N/A" days.
            course.addCourseSection(section.getInt("courseID"), section.getString("section"),
                    section.optInt("startTime"), section.optInt("endTime"), section.optString("days"));
        }
        return course;
    }

    public static SectionObject getSection(int courseId) throws JSONException {
        String json = fetchText(BASE_URL + "sections/" + courseId);
        try {
            // Gson errors are rewrapped as JSONException so callers catch the same type as for the
            // other JSON requests.
            return new Gson().fromJson(json, SectionObject.class);
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /**
     * Reads the schedule feed: one game element per game, holding one element per SportsObject
     * field.
     */
    public static List<SportsObject> getSports() throws IOException, XmlPullParserException {
        List<SportsObject> games = new ArrayList<>();
        HttpURLConnection connection = open(BASE_URL + "sports");
        try (InputStream in = connection.getInputStream()) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            SportsObject game = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Start tags before the first game element leave game null and are skipped; every
                // later tag fills a field of the most recent game.
                if (parser.getName().equals("game")) {
                    game = new SportsObject();
                    games.add(game);
                } else if (game != null) {
                    // nextText reads an element's text and moves to its end tag; an element that
                    // holds child elements makes it throw XmlPullParserException.
                    setSportsField(game, parser.getName(), parser.nextText().trim());
                }
            }
        } finally {
            connection.disconnect();
        }
        return games;
    }

    public static JSONArray getOutfittersLocations() throws JSONException {
        return fetchJSONArrayAPI(BASE_URL + "outfitters/locations");
    }

    private static void setSportsField(SportsObject game, String name, String value) {
        // Element names not listed here are ignored, and a repeated element overwrites the earlier
        // value.
        switch (name) {
            case "sport": game.sport = value; break;
            case "date": game.date = value; break;
            case "time": game.time = value; break;
            case "facility": game.facility = value; break;
            case "location": game.location = value; break;
            case "location_indicator": game.location_indicator = value; break;
            case "hometeam": game.hometeam = value; break;
            case "hometeam_logo_url": game.hometeam_logo_url = value; break;
            case "opponent": game.opponent = value; break;
            case "opponent_logo_url": game.opponent_logo_url = value; break;
            case "status": game.status = value; break;
            case "team_score": game.team_score = value; break;
            case "opponent_score": game.opponent_score = value; break;
            case "result": game.result = value; break;
            case "boxscore_link": game.boxscore_link = value; break;
            case "recap_link": game.recap_link = value; break;
        }
    }

    private static String fetchText(String url) throws JSONException {
        try {
            HttpURLConnection connection = open(url);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Bytes are collected whole before decoding, so a multi-byte UTF-8 character split
                // across two 8 KB reads is not broken.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // Some IOExceptions carry no message, so toString supplies at least the exception's
            // class name.
            throw new JSONException(e.getMessage() != null ? e.getMessage() : e.toString());
        }
    }

    /**
     * Opens a GET request; a reply other than 200 OK is an IOException.
     */
    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getResponseCode sends the request and waits for the reply, so a server that cannot be
        // reached throws IOException here; a 404, for example, becomes "HTTP 404 for " followed by
        // the URL.
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            // The connection is closed here because the caller never receives it.
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + url);
        }
        return connection;
    }
}
