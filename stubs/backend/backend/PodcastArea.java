/*
 * Backend stand-in, podcast area: channels, seasons, stories, audio files, follows, streams and
 * impressions. Seed section "podcast".
 *
 * Endpoints the app calls, to serve here (method path -> Retrofit method):
 *   GET library/{userId}/stories (fetchStoriesLibrary), POST stories/content (getStoryContent: the
 *   content check), POST stories/streams (saveStoryStream), POST stories/impressions
 *   (saveStoryImpression), POST stories/search (searchStories), GET stories (fetchAllStories),
 *   GET stories/related (fetchRelatedStories), GET stories/recommended (recommendedStories),
 *   GET stories/recommended/list (getRecommendedStory), GET stories/recommended/public
 *   (getRecommendedStoryWithoutAuth), GET genres/{category}/stories (fetchCategoryStories),
 *   GET channels (findChannels, 3 args), GET channels/list (findChannels, 4 args),
 *   GET channels/public (findChannelsWithoutAuth), GET channels/following (findFollowingChannels),
 *   GET channels/{id}/stories (findStoriesByChannelId), GET channels/{id}/seasons (findSeasons),
 *   GET channels/{channelId}/seasons/{seasonId}/stories (findSeasonStories),
 *   POST channels/{channelId}/follow (followChannel), POST channels/{channelId}/unfollow
 *   (unfollowChannel)
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.Predicate;

public final class PodcastArea implements Area {

    static final int STORIES_PAGE_SIZE = 10;
    static final int CHANNELS_PAGE_SIZE = 12;
    /** The audio files the stand-in makes: 8 kHz, mono, 16-bit PCM WAV. */
    static final int SAMPLE_RATE = 8000;

    @Override
    public void register(Router router, State state) {
        // ApiInterface.fetchGenres(country, page): the genres of stories, as the common area's
        router.get("stories/genres", req -> CommonArea.genres(state, req, true));

        // Channels: active ones of the country (no country: all), each with the caller's follow flag
        router.get("channels", req -> channelsReply(state, req));
        router.get("channels/list", req -> channelsReply(state, req));
        router.get("channels/public", req -> channelsReply(state, req));
        router.get("channels/following", req -> {
            JsonObject user = req.user();
            if (user == null) return Reply.unauthorized();
            String userId = Json.string(user, "user_id");
            JsonArray found = new JsonArray();
            for (JsonElement element : state.array("podcast", "channels")) {
                JsonObject channel = element.getAsJsonObject();
                if (follows(state, userId, channel.get("id").getAsInt())) found.add(channel(state, req, channel, userId));
            }
            return Reply.ok("Following channels", Json.page(found, req.queryInt("page", 1), CHANNELS_PAGE_SIZE));
        });
        router.post("channels/{channelId}/follow", req -> follow(state, req, true));
        router.post("channels/{channelId}/unfollow", req -> follow(state, req, false));

        router.get("channels/{id}/stories", req -> {
            int channelId = req.pathInt("id");
            if (activeChannel(state, channelId) == null) return Reply.notFound("Channel " + channelId + " not found");
            return storiesPage(state, req, s -> s.get("id") != null && s.get("channelId").getAsInt() == channelId);
        });
        router.get("channels/{id}/seasons", req -> {
            int channelId = req.pathInt("id");
            if (activeChannel(state, channelId) == null) return Reply.notFound("Channel " + channelId + " not found");
            JsonArray seasons = new JsonArray();
            for (JsonElement element : state.array("podcast", "seasons")) {
                JsonObject season = element.getAsJsonObject();
                if (season.get("channelId").getAsInt() == channelId) seasons.add(season(state, req, season));
            }
            JsonArray page = Json.page(seasons, req.queryInt("page", 1), STORIES_PAGE_SIZE).getAsJsonArray("data");
            return Reply.ok("Seasons", page);
        });
        router.get("channels/{channelId}/seasons/{seasonId}/stories", req -> {
            int channelId = req.pathInt("channelId");
            int seasonId = req.pathInt("seasonId");
            if (activeChannel(state, channelId) == null) return Reply.notFound("Channel " + channelId + " not found");
            return storiesPage(state, req, s -> s.get("channelId").getAsInt() == channelId && seasonOf(s) == seasonId);
        });

        // Stories
        router.get("stories", req -> storiesPage(state, req, s -> true));
        router.get("stories/recommended", req -> recommended(state, req));
        router.get("stories/recommended/list", req -> recommended(state, req));
        router.get("stories/recommended/public", req -> recommended(state, req));
        router.get("stories/related", req -> {
            JsonObject story = Json.find(state.array("podcast", "stories"), "id", String.valueOf(req.queryInt("storyId", 0)));
            if (story == null) return Reply.notFound("Story not found");
            int id = story.get("id").getAsInt();
            int channelId = story.get("channelId").getAsInt();
            String genreId = Json.string(story, "genreId");
            return storiesPage(state, req, s -> s.get("id").getAsInt() != id
                    && (s.get("channelId").getAsInt() == channelId || genreId.equals(Json.string(s, "genreId"))));
        });
        router.get("genres/{category}/stories", req -> {
            String genreId = String.valueOf(req.pathInt("category"));
            return storiesPage(state, req, s -> genreId.equals(Json.string(s, "genreId")));
        });
        router.post("stories/search", req -> {
            String search = Json.string(req.json(), "search");
            String needle = search == null ? "" : search.trim().toLowerCase();
            if (needle.isEmpty()) return Reply.error(422, "Type something to search for");
            return storiesPage(state, req, s -> (Json.string(s, "title") + " " + Json.string(s, "description"))
                    .toLowerCase().contains(needle));
        });
        router.get("library/{userId}/stories", req -> {
            JsonObject user = req.user();
            if (user == null) return Reply.unauthorized();
            String userId = req.path("userId");
            if (!userId.equals(Json.string(user, "user_id"))) return Reply.error(403, "This is not your library");
            return storiesPage(state, req, s -> {
                for (JsonElement element : state.array("podcast", "streams")) {
                    JsonObject stream = element.getAsJsonObject();
                    if (userId.equals(Json.string(stream, "userId")) && s.get("id").getAsInt() == stream.get("storyId").getAsInt()) return true;
                }
                return false;
            });
        });

        // The content check: may this user listen to the story? (the paid state of the payments area)
        router.post("stories/content", req -> {
            JsonObject body = req.json();
            JsonObject story = body.has("contentId")
                    ? Json.find(state.array("podcast", "stories"), "id", body.get("contentId").getAsString()) : null;
            if (story == null || activeChannel(state, story.get("channelId").getAsInt()) == null) {
                return Reply.notFound("Story not found");
            }
            String userId = Json.string(body, "userId");
            JsonObject user = state.userById(userId);
            if (user == null) return Reply.error(401, "Sign in to listen to this story");
            if (!PaymentsArea.mayRead(state, user)) {
                return Reply.error(402, "Subscribe to listen to this story");
            }
            return Reply.ok("Story content", story(state, req, story, userId));
        });

        // What the app records: impressions (a story shown) and streams (a story played)
        router.post("stories/impressions", req -> {
            JsonObject body = req.json();
            JsonObject story = body.has("resourceId")
                    ? Json.find(state.array("podcast", "stories"), "id", body.get("resourceId").getAsString()) : null;
            if (story == null) return Reply.notFound("Story not found");
            JsonObject impression = new JsonObject();
            impression.addProperty("userId", Json.string(body, "userId"));
            impression.addProperty("storyId", story.get("id").getAsInt());
            impression.addProperty("channel", Json.string(body, "channel"));
            state.array("podcast", "impressions").add(impression);
            state.log("story impression " + impression);
            return Reply.ok("Impression saved", null);
        });
        router.post("stories/streams", req -> {
            JsonObject body = req.json();
            JsonObject story = body.has("storyId")
                    ? Json.find(state.array("podcast", "stories"), "id", body.get("storyId").getAsString()) : null;
            if (story == null) return Reply.notFound("Story not found");
            String userId = Json.string(body, "userId");
            if (state.userById(userId) == null) return Reply.error(401, "Sign in to listen to this story");
            JsonObject stream = new JsonObject();
            stream.addProperty("userId", userId);
            stream.addProperty("storyId", story.get("id").getAsInt());
            stream.addProperty("publisherId", story.get("channelId").getAsInt());
            stream.addProperty("channel", Json.string(body, "channel"));
            state.array("podcast", "streams").add(stream);
            state.log("story stream " + stream);
            return Reply.ok("Stream saved", null);
        });

        router.get("files/channels/{name}", req -> {
            String file = "files/channels/" + req.path("name");
            for (JsonElement element : state.array("podcast", "channels")) {
                if (file.equals(Json.string(element.getAsJsonObject(), "cover"))) return Reply.raw(200, "image/png", COVER_PNG);
            }
            return Reply.notFound("No cover " + file);
        });

        // The audio files: files/stories/<id>.wav, a short tone as long as the story's "seconds"
        router.get("files/stories/{name}", req -> {
            String name = req.path("name");
            JsonObject story = Json.find(state.array("podcast", "stories"), "id", name.replaceAll("\\.wav$", ""));
            if (story == null || !name.endsWith(".wav")) return Reply.notFound("No audio file " + name);
            return Reply.raw(200, "audio/wav", wav(story.get("seconds").getAsInt()));
        });
    }

    /** A channel's cover (and story thumbnail): a 1x1 PNG, files/channels/<name>.png. */
    private static final byte[] COVER_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private static Reply channelsReply(State state, Request req) {
        JsonObject user = req.user();
        String userId = user == null ? null : Json.string(user, "user_id");
        String country = req.query("country");
        JsonArray found = new JsonArray();
        for (JsonElement element : state.array("podcast", "channels")) {
            JsonObject channel = element.getAsJsonObject();
            if (!"active".equals(Json.string(channel, "status"))) continue;
            if (country != null && !Json.containsString(channel.getAsJsonArray("countries"), country)) continue;
            found.add(channel(state, req, channel, userId));
        }
        return Reply.ok("Channels", Json.page(found, req.queryInt("page", 1), CHANNELS_PAGE_SIZE));
    }

    private static Reply follow(State state, Request req, boolean follow) {
        JsonObject user = req.user();
        if (user == null) return Reply.unauthorized();
        int channelId = req.pathInt("channelId");
        if (activeChannel(state, channelId) == null) return Reply.notFound("Channel " + channelId + " not found");
        String userId = Json.string(user, "user_id");
        JsonArray follows = state.array("podcast", "follows");
        for (int i = follows.size() - 1; i >= 0; i--) {
            JsonObject f = follows.get(i).getAsJsonObject();
            if (userId.equals(Json.string(f, "userId")) && f.get("channelId").getAsInt() == channelId) follows.remove(i);
        }
        if (follow) {
            JsonObject f = new JsonObject();
            f.addProperty("userId", userId);
            f.addProperty("channelId", channelId);
            follows.add(f);
        }
        return Reply.ok(follow ? "You follow this channel" : "You no longer follow this channel", null);
    }

    /** The stories of active channels in the country (no country: all), recommended ones, followed channels first. */
    private static Reply recommended(State state, Request req) {
        JsonObject user = req.user();
        String userId = user == null ? null : Json.string(user, "user_id");
        String country = req.query("country");
        JsonArray first = new JsonArray();
        JsonArray rest = new JsonArray();
        for (JsonElement element : state.array("podcast", "stories")) {
            JsonObject story = element.getAsJsonObject();
            JsonObject channel = activeChannel(state, story.get("channelId").getAsInt());
            if (channel == null || !story.get("recommended").getAsBoolean()) continue;
            if (country != null && !Json.containsString(channel.getAsJsonArray("countries"), country)) continue;
            JsonObject answer = story(state, req, story, userId);
            if (userId != null && follows(state, userId, channel.get("id").getAsInt())) first.add(answer);
            else rest.add(answer);
        }
        first.addAll(rest);
        return Reply.ok("Recommended stories", Json.page(first, req.queryInt("page", 1), STORIES_PAGE_SIZE));
    }

    /** One page of the stories of active channels that pass the test, newest first as seeded. */
    private static Reply storiesPage(State state, Request req, Predicate<JsonObject> test) {
        JsonObject user = req.user();
        String userId = user == null ? null : Json.string(user, "user_id");
        JsonArray found = new JsonArray();
        for (JsonElement element : state.array("podcast", "stories")) {
            JsonObject story = element.getAsJsonObject();
            if (activeChannel(state, story.get("channelId").getAsInt()) == null || !test.test(story)) continue;
            found.add(story(state, req, story, userId));
        }
        return Reply.ok("Stories", Json.page(found, req.queryInt("page", 1), STORIES_PAGE_SIZE));
    }

    private static JsonObject activeChannel(State state, int id) {
        JsonObject channel = Json.find(state.array("podcast", "channels"), "id", String.valueOf(id));
        return channel != null && "active".equals(Json.string(channel, "status")) ? channel : null;
    }

    private static boolean follows(State state, String userId, int channelId) {
        if (userId == null) return false;
        for (JsonElement element : state.array("podcast", "follows")) {
            JsonObject f = element.getAsJsonObject();
            if (userId.equals(Json.string(f, "userId")) && f.get("channelId").getAsInt() == channelId) return true;
        }
        return false;
    }

    private static int seasonOf(JsonObject story) {
        JsonElement season = story.get("seasonId");
        return season == null || season.isJsonNull() ? 0 : season.getAsInt();
    }

    /** A channel as the app's ChannelModal reads it. */
    private static JsonObject channel(State state, Request req, JsonObject channel, String userId) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", channel.get("id").getAsInt());
        answer.addProperty("channelName", Json.string(channel, "channelName"));
        answer.addProperty("coverLink", req.link(Json.string(channel, "cover")));
        answer.addProperty("following", follows(state, userId, channel.get("id").getAsInt()));
        return answer;
    }

    /** A season as SeasonModal reads it: its episodes counted, their length summed (seconds). */
    private static JsonObject season(State state, Request req, JsonObject season) {
        int id = season.get("id").getAsInt();
        int episodes = 0;
        int seconds = 0;
        for (JsonElement element : state.array("podcast", "stories")) {
            JsonObject story = element.getAsJsonObject();
            if (seasonOf(story) == id) {
                episodes++;
                seconds += story.get("seconds").getAsInt();
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("title", Json.string(season, "title"));
        answer.addProperty("seasonCover", req.link(Json.string(season, "cover")));
        answer.addProperty("numberOfEpisodes", episodes);
        answer.addProperty("duration", String.valueOf(seconds));
        return answer;
    }

    /** A story as StoryModal reads it, with its channel, genre and audio file. */
    private static JsonObject story(State state, Request req, JsonObject story, String userId) {
        int id = story.get("id").getAsInt();
        JsonObject channel = Json.find(state.array("podcast", "channels"), "id", story.get("channelId").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("id", id);
        answer.addProperty("title", Json.string(story, "title"));
        answer.addProperty("file", req.link("files/stories/" + id + ".wav"));
        answer.addProperty("thumbnail", req.link(Json.string(channel, "cover")));
        answer.addProperty("description", Json.string(story, "description"));
        answer.addProperty("createdAt", Json.string(story, "createdAt"));
        answer.addProperty("genreId", Json.string(story, "genreId"));
        int season = seasonOf(story);
        if (season != 0) answer.addProperty("season", String.valueOf(season));
        answer.addProperty("episode", Json.string(story, "episode"));
        answer.add("channel", channel(state, req, channel, userId));
        JsonObject info = new JsonObject();
        int seconds = story.get("seconds").getAsInt();
        info.addProperty("name", id + ".wav");
        info.addProperty("duration", String.valueOf(seconds));
        info.addProperty("size", String.valueOf(wavSize(seconds)));
        info.addProperty("type", "audio/wav");
        answer.add("podcast_file_info", info);
        JsonObject genre = Json.find(state.array("common", "genres"), "id", Json.string(story, "genreId"));
        if (genre != null) {
            JsonObject g = new JsonObject();
            g.addProperty("id", genre.get("id").getAsInt());
            g.addProperty("name", Json.string(genre, "name"));
            answer.add("genre", g);
        }
        return answer;
    }

    private static int wavSize(int seconds) {
        return 44 + seconds * SAMPLE_RATE * 2;
    }

    /** A valid PCM WAV: a quiet 440 Hz tone of the given length. */
    static byte[] wav(int seconds) {
        int samples = seconds * SAMPLE_RATE;
        ByteBuffer buffer = ByteBuffer.allocate(wavSize(seconds)).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        buffer.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        buffer.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            buffer.putShort((short) (3000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
        }
        return buffer.array();
    }
}
