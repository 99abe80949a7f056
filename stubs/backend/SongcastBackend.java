// Stand-in for Songcast's backend HTTP API, which does not exist here. It keeps users, their
// genres, favourites, blocks, plays and shares in memory, reads its catalogue (genres, artists,
// albums, tracks, today's picks, spotlight) from catalogue.json beside it, and serves placeholder
// pictures and audio at the URLs it hands out. Every answer is computed from the request and the
// stored state. Run alone with: java backend.SongcastBackend [port]
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class SongcastBackend {
    public static final int DEFAULT_PORT = 8734;
    static final int PAGE_SIZE = 10;
    static final int PLAYS_PER_SHARE = 3;
    static final int SHARES_PER_TRACK = 2;
    static final String NO_MORE_SHARE = "No more share.";

    private final HttpServer server;
    private final JsonObject catalogue;
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private final Map<Integer, Integer> trackPlays = new HashMap<Integer, Integer>();
    private final Map<Object, Integer> visits = new HashMap<Object, Integer>();

    static class User {
        int id;
        String fullName, email, password, dob, gender, fbId, picture, resetToken, device;
        String latitude = "0", longitude = "0";
        int totalPlays;
        Set<Integer> genres = new LinkedHashSet<Integer>();
        Map<Integer, UserTrack> tracks = new HashMap<Integer, UserTrack>();
        Map<String, String> favouriteArtists = new LinkedHashMap<String, String>();
    }

    /** What one user did with one track. */
    static class UserTrack {
        int playsLeft, shares, previews;
        String favouriteDate, blockedDate;
    }

    public SongcastBackend(int port) throws IOException {
        InputStream data = SongcastBackend.class.getResourceAsStream("catalogue.json");
        catalogue = JsonParser.parseReader(new InputStreamReader(data, StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SongcastBackend backend = new SongcastBackend(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        backend.start();
        System.out.println("Songcast stand-in backend on http://127.0.0.1:" + backend.server.getAddress().getPort() + "/api");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/media/")) {
                serveMedia(exchange, path.substring("/media/".length()));
                return;
            }
            List<String> segments = new ArrayList<String>();
            for (String segment : path.replaceFirst("^/api/?", "").split("/", -1)) {
                segments.add(URLDecoder.decode(segment.replace("+", "%2B"), "UTF-8"));
            }
            JsonObject body = null;
            if (!"GET".equals(exchange.getRequestMethod())) {
                String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
                body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            }
            JsonObject answer;
            synchronized (this) {
                answer = answer(segments.get(0), segments.subList(1, segments.size()), body, base);
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 200, "application/json; charset=utf-8", reply(0, "Bad request: " + e, new JsonArray()).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String action, List<String> p, JsonObject body, String base) {
        switch (action) {
            case "SignIn": return signIn(p, field(body, "Password"), base);
            case "SignInWithFacebook": return signInWithFacebook(p, base);
            case "VerifyEmail": return findByEmail(p.get(0)) == null ? reply(1, "Email is available", new JsonArray())
                    : reply(0, "Email Already Exists", new JsonArray());
            case "SignUp": return signUp(body, false, base);
            case "SignUpWithFacebook": return signUp(body, true, base);
            case "ForgotPassword": return forgotPassword(p.get(0));
            case "GetAllGenres": return allGenres(user(p.get(0)), base);
            case "UpdateGenres": return updateGenres(body);
            case "GetMusicChart": return musicChart(user(p.get(0)), base);
            case "GetUserPlayList": return userPlayList(user(p.get(0)), Integer.parseInt(p.get(1)), base);
            case "GetFilteredTrending": return list(tracksOfGenre(user(p.get(0)), Integer.parseInt(p.get(1)), trending(), false, base));
            case "GetArtistDetail": return artistDetail(user(p.get(0)), p.get(1), base);
            case "FavouriteUnfavouriteArtist": return favouriteArtist(user(p.get(0)), p.get(1), p.get(2));
            case "GetAllFavouriteArtist": return favouriteArtists(user(p.get(0)), p.get(1), base);
            case "GetBlockOrFavouriteTracks": return favouriteOrBlockedTracks(user(p.get(0)), p.get(1), p.get(2), base);
            case "UpdateUserTrack": return updateUserTrack(body);
            case "UserTrackPlayed": return trackPlayed(user(p.get(0)), Integer.parseInt(p.get(1)));
            case "UserPreviewPlayed": return previewPlayed(user(p.get(0)), Integer.parseInt(p.get(1)));
            case "UserTrackShared": return trackShared(user(p.get(0)), Integer.parseInt(p.get(1)));
            case "ChangePassword": return changePassword(user(p.get(0)), field(body, "Password"));
            case "GetMyProfile": return profile(user(p.get(0)), base);
            case "UpdateProfileInfo": return updateProfileInfo(body, base);
            case "UpdateProfilePic": return updateProfilePic(body, base);
            case "GetAlbumDetail": return albumDetail(user(p.get(0)), Integer.parseInt(p.get(1)), base);
            case "GetAllSearch": return allSearch(user(p.get(0)), p.get(1), base);
            case "GetSpecificSearch": return specificSearch(user(p.get(0)), p.get(1), p.get(2), p.get(3), base);
            default: return reply(0, "Unknown request", new JsonArray());
        }
    }

    // ---------------------------------------------------------------- accounts

    /** The password comes in the body, the email and place in the path. */
    private JsonObject signIn(List<String> p, String password, String base) {
        User user = findByEmail(p.get(0));
        if (user == null || !user.password.equals(password)) {
            return reply(0, "Invalid email or password", new JsonArray());
        }
        place(user, p.get(1), p.get(2), p.get(3));
        return reply(1, "Signed in", one(userJson(user, base)));
    }

    private JsonObject signInWithFacebook(List<String> p, String base) {
        User user = findByFacebookId(p.get(0));
        if (user == null) {
            return reply(0, "No Songcast account uses this Facebook profile, please sign up", new JsonArray());
        }
        place(user, p.get(1), p.get(2), p.get(4));
        return reply(1, "Signed in", one(userJson(user, base)));
    }

    /**
     * The sign-up fields come as the one object in the body, under whatever key; the chosen genres
     * as "Genre". A Facebook sign-up of a known email or profile links the profile to that account
     * and answers code 1 with "Email Already Exists", upon which the app signs in with Facebook.
     */
    private JsonObject signUp(JsonObject body, boolean facebook, String base) {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
            if (entry.getValue().isJsonObject()) {
                fields = entry.getValue().getAsJsonObject();
            }
        }
        String email = field(fields, "Email");
        String fbId = field(fields, "FacebookId");
        if (facebook) {
            User known = fbId == null ? null : findByFacebookId(fbId);
            if (known == null && email != null) {
                known = findByEmail(email);
            }
            if (known != null) {
                known.fbId = fbId;
                return reply(1, "Email Already Exists", new JsonArray());
            }
            if (fbId == null) {
                return reply(0, "The Facebook profile is missing", new JsonArray());
            }
        }
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return reply(0, "Please give a valid email", new JsonArray());
        }
        if (findByEmail(email) != null) {
            return reply(0, "Email Already Exists", new JsonArray());
        }
        String password = field(fields, "Password");
        if (!facebook && (password == null || password.length() < 6)) {
            return reply(0, "The password needs at least 6 characters", new JsonArray());
        }
        User user = new User();
        user.id = users.size() + 1;
        user.fullName = field(fields, "FullName");
        user.email = email;
        user.password = password == null ? UUID.randomUUID().toString() : password;
        user.gender = field(fields, "Gender");
        user.dob = field(fields, "DOB");
        user.fbId = fbId;
        place(user, field(fields, "Latitude"), field(fields, "Longitude"), field(fields, "DeviceType"));
        for (JsonElement genre : body.has("Genre") ? body.getAsJsonArray("Genre") : new JsonArray()) {
            user.genres.add(genre.getAsInt());
        }
        users.put(user.id, user);
        return reply(1, "Account created", one(userJson(user, base)));
    }

    private JsonObject forgotPassword(String email) {
        User user = findByEmail(email);
        if (user == null) {
            return reply(0, "No account uses this email", new JsonArray());
        }
        user.resetToken = UUID.randomUUID().toString();
        return reply(1, "A link to reset your password has been sent to " + user.email, new JsonArray());
    }

    private JsonObject changePassword(User user, String password) {
        if (user == null) {
            return reply(0, "Unknown user", new JsonArray());
        }
        if (password.length() < 6) {
            return reply(0, "The password needs at least 6 characters", new JsonArray());
        }
        user.password = password;
        return reply(1, "Password changed", new JsonArray());
    }

    private JsonObject profile(User user, String base) {
        return user == null ? reply(0, "Unknown user", new JsonArray()) : reply(1, "Profile", one(userJson(user, base)));
    }

    private JsonObject updateProfileInfo(JsonObject body, String base) {
        User user = user(body.get("user_id").getAsString());
        if (user == null) {
            return reply(0, "Unknown user", new JsonArray());
        }
        String email = field(body, "Email");
        User owner = email == null ? null : findByEmail(email);
        if (owner != null && owner != user) {
            return reply(0, "Email Already Exists", new JsonArray());
        }
        user.fullName = field(body, "FullName");
        user.email = email;
        return reply(1, "Profile updated", one(userJson(user, base)));
    }

    private JsonObject updateProfilePic(JsonObject body, String base) {
        User user = user(body.get("user_id").getAsString());
        if (user == null) {
            return reply(0, "Unknown user", new JsonArray());
        }
        String name = "profile-" + user.id + "-" + (pictures.size() + 1) + ".jpg";
        pictures.put(name, Base64.getMimeDecoder().decode(body.get("profile_pic").getAsString()));
        user.picture = name;
        return reply(1, "Picture updated", one(userJson(user, base)));
    }

    private JsonObject userJson(User user, String base) {
        JsonObject json = new JsonObject();
        json.addProperty("UserId", user.id);
        json.addProperty("FullName", user.fullName);
        json.addProperty("Email", user.email);
        json.addProperty("DOB", user.dob);
        json.addProperty("Gender", user.gender);
        json.addProperty("TotalPlays", user.totalPlays);
        json.addProperty("FbId", user.fbId);
        String picture = base + "/media/" + (user.picture != null ? user.picture : "image/user-" + user.id + ".png");
        json.addProperty("ImageUrl", picture);
        json.addProperty("ThumbnailUrl", picture);
        return json;
    }

    // ---------------------------------------------------------------- genres and charts

    private JsonObject allGenres(User user, String base) {
        JsonArray data = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("genres")) {
            JsonObject genre = genreJson(element.getAsJsonObject(), base);
            genre.addProperty("IsAlreadySelected", user != null && user.genres.contains(genre.get("GenreId").getAsInt()) ? 1 : 0);
            data.add(genre);
        }
        return reply(1, "Genres", data);
    }

    private JsonObject updateGenres(JsonObject body) {
        User user = user(body.get("user_id").getAsString());
        if (user == null) {
            return reply(0, "Unknown user", new JsonArray());
        }
        user.genres.clear();
        for (JsonElement genre : body.getAsJsonArray("Genre")) {
            user.genres.add(genre.getAsInt());
        }
        return reply(1, "Genres updated", new JsonArray());
    }

    private JsonObject musicChart(User user, String base) {
        JsonObject chart = new JsonObject();
        JsonArray picks = new JsonArray();
        for (JsonElement id : catalogue.getAsJsonArray("todaysPicks")) {
            picks.add(trackJson(user, track(id.getAsInt()), base));
        }
        chart.add("TodaysPick", picks);
        JsonArray spotlight = new JsonArray();
        for (JsonElement profile : catalogue.getAsJsonArray("spotlight")) {
            JsonObject artist = artistJson(artist(profile.getAsString()), base);
            artist.addProperty("type", "Spotlight");
            spotlight.add(artist);
        }
        chart.add("FeaturedArtist", spotlight);
        JsonArray trending = new JsonArray();
        for (JsonObject track : trending()) {
            trending.add(trackJson(user, track, base));
        }
        chart.add("Treding", trending);
        JsonArray genres = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("genres")) {
            JsonObject genre = genreJson(element.getAsJsonObject(), base);
            if (user != null && user.genres.contains(genre.get("GenreId").getAsInt())) {
                genre.addProperty("type", "Radio");
                genres.add(genre);
            }
        }
        chart.add("UserGenres", genres);
        return reply(1, "Chart", one(chart));
    }

    /** A genre's radio: its tracks, and those of the genres it holds. */
    private JsonObject userPlayList(User user, int genreId, String base) {
        if (genre(genreId) == null) {
            return reply(0, "Unknown genre", new JsonArray());
        }
        return list(tracksOfGenre(user, genreId, tracks(), true, base));
    }

    private JsonArray tracksOfGenre(User user, int genreId, List<JsonObject> tracks, boolean radio, String base) {
        JsonArray data = new JsonArray();
        for (JsonObject track : tracks) {
            int trackGenre = track.get("GenreId").getAsInt();
            if (trackGenre == genreId || (genreId == 21 && trackGenre > 21)) {
                JsonObject json = trackJson(user, track, base);
                json.addProperty("IsRadio", radio ? 1 : 0);
                data.add(json);
            }
        }
        return data;
    }

    /** Most played first; then the most liked. */
    private List<JsonObject> trending() {
        List<JsonObject> tracks = tracks();
        tracks.sort(Comparator.comparingInt((JsonObject t) -> -plays(t)).thenComparingInt(t -> -likes(t)));
        return tracks;
    }

    private JsonObject genreJson(JsonObject genre, String base) {
        JsonObject json = genre.deepCopy();
        json.addProperty("ImageUrl", base + "/media/image/genre-" + genre.get("GenreId").getAsInt() + ".png");
        return json;
    }

    // ---------------------------------------------------------------- tracks

    private JsonObject trackJson(User user, JsonObject track, String base) {
        int id = track.get("TrackId").getAsInt();
        JsonObject album = album(track.get("AlbumId").getAsInt());
        JsonObject artist = artist(album.get("ProfileName").getAsString());
        UserTrack mine = userTrack(user, track);
        JsonObject json = new JsonObject();
        json.addProperty("TrackId", id);
        json.addProperty("TrackTitle", track.get("TrackTitle").getAsString());
        json.addProperty("TrackNumber", track.get("TrackNumber").getAsString());
        json.addProperty("ArtistName", artist.get("ArtistName").getAsString());
        json.addProperty("ProfileName", artist.get("ProfileName").getAsString());
        json.addProperty("AlbumTitle", album.get("Title").getAsString());
        json.addProperty("AlbumId", album.get("AlbumId").getAsString());
        json.addProperty("FileURL", base + "/media/audio/track-" + id + ".wav");
        json.addProperty("AlbumImageUrl", coverUrl(album, base));
        json.addProperty("CoverImageURL", coverUrl(album, base));
        json.addProperty("ArtistImageURL", artistPictureUrl(artist, base));
        json.addProperty("ThumbnailUrl", artistPictureUrl(artist, base));
        json.addProperty("GenreId", track.get("GenreId").getAsString());
        json.addProperty("GenreName", genre(track.get("GenreId").getAsInt()).get("Name").getAsString());
        json.addProperty("Preview", track.get("Preview").getAsInt());
        json.addProperty("IsSpotlight", track.get("IsSpotlight").getAsInt());
        json.addProperty("GooglePlay", album.get("GooglePlay").getAsString());
        json.addProperty("RadioAlbumURL", album.get("RadioAlbumURL").getAsString());
        json.addProperty("TotalLikes", "" + likes(track));
        json.addProperty("IsRadio", 0);
        json.addProperty("PlaysLeft", mine == null ? track.get("Plays").getAsInt() : mine.playsLeft);
        json.addProperty("IsFavourite", mine != null && mine.favouriteDate != null ? 1 : 0);
        json.addProperty("IsBlocked", mine != null && mine.blockedDate != null ? 1 : 0);
        return json;
    }

    private JsonObject updateUserTrack(JsonObject body) {
        User user = user(body.get("user_id").getAsString());
        JsonObject track = track(body.get("track_id").getAsInt());
        if (user == null || track == null) {
            return reply(0, "Unknown user or track", new JsonArray());
        }
        UserTrack mine = userTrack(user, track);
        String action = body.get("action").getAsString();
        switch (action) {
            case "Favourite": mine.favouriteDate = now(); break;
            case "Unfavourite": mine.favouriteDate = null; break;
            case "Blocked": mine.blockedDate = now(); break;
            case "Unblocked": mine.blockedDate = null; break;
            default: return reply(0, "Unknown action " + action, new JsonArray());
        }
        return reply(1, action, new JsonArray());
    }

    /** A full play uses one of the user's plays of the track. */
    private JsonObject trackPlayed(User user, int trackId) {
        JsonObject track = track(trackId);
        if (user == null || track == null) {
            return reply(0, "Unknown user or track", new JsonArray());
        }
        UserTrack mine = userTrack(user, track);
        if (mine.playsLeft <= 0) {
            return reply(0, "No plays left", new JsonArray());
        }
        mine.playsLeft--;
        user.totalPlays++;
        trackPlays.put(trackId, plays(track) + 1);
        JsonObject played = new JsonObject();
        played.addProperty("TotalPlays", user.totalPlays);
        played.addProperty("PlaysLeft", mine.playsLeft);
        return reply(1, "Play counted", one(played));
    }

    private JsonObject previewPlayed(User user, int trackId) {
        JsonObject track = track(trackId);
        if (user == null || track == null) {
            return reply(0, "Unknown user or track", new JsonArray());
        }
        userTrack(user, track).previews++;
        return reply(1, "Preview counted", new JsonArray());
    }

    /** A share adds plays to the track, until the track's shares are used up. */
    private JsonObject trackShared(User user, int trackId) {
        JsonObject track = track(trackId);
        if (user == null || track == null) {
            return reply(0, "Unknown user or track", new JsonArray());
        }
        UserTrack mine = userTrack(user, track);
        if (mine.shares >= SHARES_PER_TRACK) {
            return reply(0, NO_MORE_SHARE, new JsonArray());
        }
        mine.shares++;
        mine.playsLeft += PLAYS_PER_SHARE;
        JsonObject shared = new JsonObject();
        shared.addProperty("PlaysLeft", mine.playsLeft);
        return reply(1, PLAYS_PER_SHARE + " plays added", one(shared));
    }

    private JsonObject favouriteOrBlockedTracks(User user, String kind, String page, String base) {
        List<Map.Entry<String, JsonObject>> dated = new ArrayList<Map.Entry<String, JsonObject>>();
        if (user != null) {
            for (JsonObject track : tracks()) {
                UserTrack mine = user.tracks.get(track.get("TrackId").getAsInt());
                String date = mine == null ? null : "Block".equals(kind) ? mine.blockedDate : mine.favouriteDate;
                if (date != null) {
                    dated.add(new java.util.AbstractMap.SimpleEntry<String, JsonObject>(date, track));
                }
            }
        }
        dated.sort(Map.Entry.<String, JsonObject>comparingByKey().reversed());
        JsonArray results = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : dated) {
            JsonObject json = trackJson(user, entry.getValue(), base);
            json.addProperty("TrackFavouriteOrBlockedDate", entry.getKey());
            results.add(json);
        }
        return page(results, page);
    }

    // ---------------------------------------------------------------- artists and albums

    private JsonObject artistDetail(User user, String profileName, String base) {
        JsonObject artist = artist(profileName);
        if (artist == null) {
            return reply(0, "Artist not found", new JsonArray());
        }
        visits.put(profileName, visits(profileName) + 1);
        JsonObject json = artistJson(artist, base);
        json.addProperty("ArtistId", artist.get("ArtistId").getAsInt());
        json.addProperty("Email", artist.get("Email").getAsString());
        json.addProperty("WebLink", artist.get("WebLink").getAsString());
        json.addProperty("IsFavourite", user != null && user.favouriteArtists.containsKey(profileName) ? 1 : 0);
        JsonArray albums = new JsonArray();
        JsonArray featured = new JsonArray();
        for (JsonElement element : catalogue.getAsJsonArray("albums")) {
            JsonObject album = element.getAsJsonObject();
            if (album.get("ProfileName").getAsString().equals(profileName)) {
                albums.add(albumJson(album, base));
                for (JsonObject track : tracks()) {
                    if (featured.size() < 3 && track.get("AlbumId").getAsInt() == album.get("AlbumId").getAsInt()) {
                        featured.add(trackJson(user, track, base));
                    }
                }
            }
        }
        json.add("Albums", albums);
        json.add("FeaturedSongs", featured);
        return reply(1, "Artist", one(json));
    }

    private JsonObject favouriteArtist(User user, String profileName, String action) {
        if (user == null || artist(profileName) == null) {
            return reply(0, "Unknown user or artist", new JsonArray());
        }
        if ("Favourite".equals(action)) {
            user.favouriteArtists.put(profileName, now());
        } else {
            user.favouriteArtists.remove(profileName);
        }
        return reply(1, action, new JsonArray());
    }

    private JsonObject favouriteArtists(User user, String page, String base) {
        JsonArray results = new JsonArray();
        if (user != null) {
            for (String profileName : user.favouriteArtists.keySet()) {
                results.add(artistJson(artist(profileName), base));
            }
        }
        return page(results, page);
    }

    private JsonObject artistJson(JsonObject artist, String base) {
        String profileName = artist.get("ProfileName").getAsString();
        int fans = 0;
        for (User user : users.values()) {
            fans += user.favouriteArtists.containsKey(profileName) ? 1 : 0;
        }
        JsonObject json = new JsonObject();
        json.addProperty("ProfileName", profileName);
        json.addProperty("ArtistName", artist.get("ArtistName").getAsString());
        json.addProperty("Bio", artist.get("Bio").getAsString());
        json.addProperty("LinkName", artist.get("LinkName").getAsString());
        json.addProperty("ThumbnailUrl", artistPictureUrl(artist, base));
        json.addProperty("TotalLikes", artist.get("Likes").getAsInt() + fans);
        json.addProperty("TotalVisits", visits(profileName));
        return json;
    }

    private JsonObject albumDetail(User user, int albumId, String base) {
        JsonObject album = album(albumId);
        if (album == null) {
            return reply(0, "Album not found", new JsonArray());
        }
        visits.put(albumId, visits(albumId) + 1);
        JsonObject detail = new JsonObject();
        detail.addProperty("AlbumId", albumId);
        detail.addProperty("Title", album.get("Title").getAsString());
        detail.addProperty("TotalVisits", visits(albumId));
        detail.addProperty("ImageUrl", coverUrl(album, base));
        detail.addProperty("CoverImageUrl", coverUrl(album, base));
        JsonArray tracks = new JsonArray();
        for (JsonObject track : tracks()) {
            if (track.get("AlbumId").getAsInt() == albumId) {
                tracks.add(trackJson(user, track, base));
            }
        }
        JsonObject json = new JsonObject();
        json.add("AlbumDetail", detail);
        json.add("Tracks", tracks);
        return reply(1, "Album", one(json));
    }

    private JsonObject albumJson(JsonObject album, String base) {
        JsonObject json = new JsonObject();
        json.addProperty("AlbumId", album.get("AlbumId").getAsInt());
        json.addProperty("AlbumTitle", album.get("Title").getAsString());
        json.addProperty("ArtistName", artist(album.get("ProfileName").getAsString()).get("ArtistName").getAsString());
        json.addProperty("CoverImageURL", coverUrl(album, base));
        json.addProperty("TotalVisits", visits(album.get("AlbumId").getAsInt()));
        json.addProperty("iTunes", album.get("iTunes").getAsString());
        json.addProperty("GooglePlay", album.get("GooglePlay").getAsString());
        json.addProperty("RadioAlbumURL", album.get("RadioAlbumURL").getAsString());
        return json;
    }

    // ---------------------------------------------------------------- search

    /** Songs, albums and artists whose names hold the keyword, whatever its case. */
    private JsonObject allSearch(User user, String keyword, String base) {
        JsonObject found = new JsonObject();
        found.add("Songs", search(user, "Song", keyword, base));
        found.add("Albums", new JsonArray());
        for (JsonElement element : catalogue.getAsJsonArray("albums")) {
            if (holds(element.getAsJsonObject().get("Title").getAsString(), keyword)) {
                found.getAsJsonArray("Albums").add(albumJson(element.getAsJsonObject(), base));
            }
        }
        found.add("Artists", new JsonArray());
        for (JsonElement element : catalogue.getAsJsonArray("artists")) {
            if (holds(element.getAsJsonObject().get("ArtistName").getAsString(), keyword)) {
                found.getAsJsonArray("Artists").add(artistJson(element.getAsJsonObject(), base));
            }
        }
        return reply(1, "Search", one(found));
    }

    private JsonObject specificSearch(User user, String type, String page, String keyword, String base) {
        if (!Arrays.asList("song", "album", "artist").contains(type.toLowerCase(Locale.ROOT))) {
            return reply(0, "Unknown search type " + type, new JsonArray());
        }
        return page(search(user, type, keyword, base), page);
    }

    /** Every result has a track's keys; albums and artists fill the ones that describe them. */
    private JsonArray search(User user, String type, String keyword, String base) {
        JsonArray results = new JsonArray();
        if (type.equalsIgnoreCase("song")) {
            for (JsonObject track : tracks()) {
                if (holds(track.get("TrackTitle").getAsString(), keyword)) {
                    results.add(trackJson(user, track, base));
                }
            }
        } else if (type.equalsIgnoreCase("album")) {
            for (JsonElement element : catalogue.getAsJsonArray("albums")) {
                JsonObject album = albumJson(element.getAsJsonObject(), base);
                if (holds(album.get("AlbumTitle").getAsString(), keyword)) {
                    album.addProperty("AlbumId", album.get("AlbumId").getAsString());
                    results.add(album);
                }
            }
        } else {
            for (JsonElement element : catalogue.getAsJsonArray("artists")) {
                JsonObject artist = artistJson(element.getAsJsonObject(), base);
                if (holds(artist.get("ArtistName").getAsString(), keyword)) {
                    artist.addProperty("ArtistImageURL", artist.get("ThumbnailUrl").getAsString());
                    artist.addProperty("TotalLikes", artist.get("TotalLikes").getAsString());
                    results.add(artist);
                }
            }
        }
        return results;
    }

    private static boolean holds(String name, String keyword) {
        return name.toLowerCase(Locale.ROOT).contains(keyword.trim().toLowerCase(Locale.ROOT));
    }

    // ---------------------------------------------------------------- media

    private void serveMedia(HttpExchange exchange, String name) throws IOException {
        if (pictures.containsKey(name)) {
            send(exchange, 200, "image/jpeg", pictures.get(name));
        } else if (name.startsWith("image/") && name.endsWith(".png")) {
            send(exchange, 200, "image/png", placeholderPng(name.hashCode()));
        } else if (name.startsWith("audio/") && name.endsWith(".wav")) {
            send(exchange, 200, "audio/wav", placeholderWav());
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A 64 x 64 square of one colour, picked from the name, so that pictures tell things apart. */
    static byte[] placeholderPng(int seed) throws IOException {
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int at = y * (1 + size * 3) + 1 + x * 3;
                raw[at] = (byte) (0x40 + (seed & 0x7f));
                raw[at + 1] = (byte) (0x40 + ((seed >> 8) & 0x7f));
                raw[at + 2] = (byte) (0x40 + ((seed >> 16) & 0x7f));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", Arrays.copyOf(buffer, length));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        png.write(int32(data.length));
        png.write(name);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.write(int32((int) crc.getValue()));
    }

    /** Two seconds of a quiet 440 Hz tone: 8 kHz, 8 bit, mono. */
    static byte[] placeholderWav() throws IOException {
        int rate = 8000;
        byte[] samples = new byte[rate * 2];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (byte) (128 + 20 * Math.sin(2 * Math.PI * 440 * i / rate));
        }
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        wav.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        wav.write(littleEndian(36 + samples.length, 4));
        wav.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        wav.write(littleEndian(16, 4));
        wav.write(littleEndian(1, 2));
        wav.write(littleEndian(1, 2));
        wav.write(littleEndian(rate, 4));
        wav.write(littleEndian(rate, 4));
        wav.write(littleEndian(1, 2));
        wav.write(littleEndian(8, 2));
        wav.write("data".getBytes(StandardCharsets.US_ASCII));
        wav.write(littleEndian(samples.length, 4));
        wav.write(samples);
        return wav.toByteArray();
    }

    private static byte[] int32(int value) {
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    private static byte[] littleEndian(int value, int bytes) {
        byte[] out = new byte[bytes];
        for (int i = 0; i < bytes; i++) {
            out[i] = (byte) (value >>> (8 * i));
        }
        return out;
    }

    // ---------------------------------------------------------------- lookups and answers

    private User user(String id) {
        try {
            return users.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private User findByEmail(String email) {
        for (User user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email.trim())) {
                return user;
            }
        }
        return null;
    }

    private User findByFacebookId(String fbId) {
        for (User user : users.values()) {
            if (fbId.equals(user.fbId)) {
                return user;
            }
        }
        return null;
    }

    private static void place(User user, String latitude, String longitude, String device) {
        user.latitude = latitude;
        user.longitude = longitude;
        user.device = device;
    }

    /** A user's record of a track, made with the track's plays on first use. */
    private static UserTrack userTrack(User user, JsonObject track) {
        if (user == null) {
            return null;
        }
        int id = track.get("TrackId").getAsInt();
        UserTrack mine = user.tracks.get(id);
        if (mine == null) {
            mine = new UserTrack();
            mine.playsLeft = track.get("Plays").getAsInt();
            user.tracks.put(id, mine);
        }
        return mine;
    }

    private List<JsonObject> tracks() {
        List<JsonObject> tracks = new ArrayList<JsonObject>();
        for (JsonElement element : catalogue.getAsJsonArray("tracks")) {
            tracks.add(element.getAsJsonObject());
        }
        return tracks;
    }

    private JsonObject track(int id) {
        return find("tracks", "TrackId", id);
    }

    private JsonObject album(int id) {
        return find("albums", "AlbumId", id);
    }

    private JsonObject genre(int id) {
        return find("genres", "GenreId", id);
    }

    private JsonObject artist(String profileName) {
        return find("artists", "ProfileName", profileName);
    }

    private JsonObject find(String list, String key, Object value) {
        for (JsonElement element : catalogue.getAsJsonArray(list)) {
            JsonElement field = element.getAsJsonObject().get(key);
            if (value instanceof Integer ? field.getAsInt() == (Integer) value : field.getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private int plays(JsonObject track) {
        Integer plays = trackPlays.get(track.get("TrackId").getAsInt());
        return plays == null ? 0 : plays;
    }

    /** The catalogue's likes and one for each user who favours the track. */
    private int likes(JsonObject track) {
        int likes = track.get("Likes").getAsInt();
        for (User user : users.values()) {
            UserTrack mine = user.tracks.get(track.get("TrackId").getAsInt());
            likes += mine != null && mine.favouriteDate != null ? 1 : 0;
        }
        return likes;
    }

    private int visits(Object what) {
        Integer count = visits.get(what);
        return count == null ? 0 : count;
    }

    private static String coverUrl(JsonObject album, String base) {
        return base + "/media/image/album-" + album.get("AlbumId").getAsInt() + ".png";
    }

    private static String artistPictureUrl(JsonObject artist, String base) {
        return base + "/media/image/artist-" + artist.get("ProfileName").getAsString() + ".png";
    }

    /** A text field of a body, matched whatever the case of its key; null when absent or empty. */
    private static String field(JsonObject object, String key) {
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(key) && entry.getValue().isJsonPrimitive()) {
                String value = entry.getValue().getAsString().trim();
                return value.isEmpty() ? null : value;
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date());
    }

    /** One page of results with the number of the next page, or "" on the last page. */
    private static JsonObject page(JsonArray results, String page) {
        int number = Math.max(1, Integer.parseInt(page.trim()));
        JsonArray slice = new JsonArray();
        for (int i = (number - 1) * PAGE_SIZE; i < Math.min(results.size(), number * PAGE_SIZE); i++) {
            slice.add(results.get(i));
        }
        JsonObject json = new JsonObject();
        json.addProperty("NextPageToken", number * PAGE_SIZE < results.size() ? "" + (number + 1) : "");
        json.add("SearchResults", slice);
        return reply(1, "Page " + number, one(json));
    }

    private static JsonObject list(JsonArray data) {
        return reply(1, data.size() + " tracks", data);
    }

    private static JsonArray one(JsonObject element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    static JsonObject reply(int code, String status, JsonArray data) {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("status", status);
        response.add("data", data);
        JsonObject reply = new JsonObject();
        reply.add("response", response);
        return reply;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
