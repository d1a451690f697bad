/*
 * Backend stand-in, publications area: newspapers and magazines with issues, paging, filters and
 * search, their PDFs, each user's library, impressions. Seed section "publications": "titles" (the
 * issue/title a publication belongs to: title, price, currency, frequency, language, genreId,
 * country of origin, status, categoryId 1 newspaper / 2 magazine, publisher, "countries" it is
 * offered in), "publications" (one edition of a title: id, issueId, releaseDate, pages, story),
 * "library" ({userId, publicationId}: what each user may read again), "impressions" (recorded).
 * A title's "today" edition is its latest one. The PDF of an edition is made here in code
 * (files/publications/{id}.pdf, one page per "pages").
 *
 * Endpoints the app calls, to serve here (method path -> Retrofit method):
 *   GET publications/today (getTodayPapers), GET publications/today/newspapers (findTodayPapers),
 *   GET publications/magazines (getMagazines), GET publications/type/{type}/today
 *   (getTodayMagazine), GET publications (getPaper), GET publications/{id}/previous
 *   (getPreviousPapers), POST publications/content (getPublicationContent: the content check),
 *   POST publications/impressions (saveImpression), POST publications/search (search),
 *   GET library/{userId}/publications (findPublicationsLibraryWithPage; filter "d" newspapers,
 *   "w" magazines, "" all)
 *
 * The content check: free editions (price "0"), editions already in the user's library, and users
 * with an active subscription (PaymentsArea.mayRead) may read; otherwise the price (in TZS, the
 * base the app converts for display and the wallet's currency) is debited from the wallet when it
 * covers it (PaymentsArea.debit). An edition that may be read goes into the user's library.
 * Anything else is answered {"status":1, "message":...}, the answer the app sends to Checkout with.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public final class PublicationsArea implements Area {

    static final int PAGE_SIZE = 6;

    @Override
    public void register(Router router, State state) {
        // today's edition of each newspaper offered in the country
        router.get("publications/today", req -> Reply.ok("Today's newspapers", today(state, req, 1)));
        router.get("publications/today/newspapers", req -> Reply.ok("Today's newspapers", today(state, req, 1)));
        router.get("publications/magazines", req -> Reply.ok("Magazines", today(state, req, 2)));
        router.get("publications/type/{type}/today", req -> Reply.ok("Today's publications", today(state, req, req.pathInt("type"))));

        // every edition of a category offered in the country, newest first, paged
        router.get("publications", req -> {
            int category = req.queryInt("category", 1);
            String country = country(state, req);
            boolean activeOnly = req.queryInt("status", 0) == 1;
            return publicationPage(state, req, "Publications", paper -> category == categoryOf(state, paper)
                    && offeredIn(state, paper, country) && (!activeOnly || active(state, paper)));
        });

        // the editions of one title (issue id), newest first, paged
        router.get("publications/{id}/previous", req -> {
            String issueId = String.valueOf(req.pathInt("id"));
            if (Json.find(state.array("publications", "titles"), "id", issueId) == null) {
                return Reply.notFound("Publication " + issueId + " not found");
            }
            return publicationPage(state, req, "Previous issues", paper -> issueId.equals(Json.string(paper, "issueId")));
        });

        router.post("publications/search", req -> {
            String text = Json.string(req.json(), "search");
            String words = text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonObject paper : newestFirst(state, p -> words.isEmpty() || searchText(state, p).contains(words))) {
                found.add(paperModal(state, req, paper));
            }
            JsonObject page = Json.page(found, req.queryInt("page", 1), PAGE_SIZE);
            JsonObject data = new JsonObject();
            data.addProperty("totalPages", page.get("totalPages").getAsInt());
            data.addProperty("totalItems", page.get("totalItems").getAsInt());
            data.addProperty("curryPage", page.get("currentPage").getAsInt());
            data.add("publications", page.get("data"));
            data.addProperty("hasPrevious", page.get("hasPrevious").getAsBoolean());
            data.addProperty("hasNext", page.get("hasNext").getAsBoolean());
            return Reply.ok("Search results", data);
        });

        router.post("publications/impressions", req -> {
            JsonObject body = req.json();
            JsonObject paper = Json.find(state.array("publications", "publications"), "id", Json.string(body, "resourceId"));
            if (paper == null) return Reply.notFound("Publication " + Json.string(body, "resourceId") + " not found");
            JsonObject impression = new JsonObject();
            impression.addProperty("userId", Json.string(body, "userId"));
            impression.addProperty("resourceId", Json.string(body, "resourceId"));
            impression.addProperty("resourceType", Json.string(body, "resourceType"));
            impression.addProperty("channel", Json.string(body, "channel"));
            impression.addProperty("createdAt", Instant.now().toString());
            state.array("publications", "impressions").add(impression);
            state.log("impression publication " + Json.string(body, "resourceId") + " user " + Json.string(body, "userId"));
            return Reply.ok("Impression saved", impression);
        });

        router.post("publications/content", req -> {
            JsonObject body = req.json();
            JsonObject user = state.userById(Json.string(body, "userId"));
            if (user == null) return Reply.unauthorized();
            String contentId = Json.string(body, "contentId");
            JsonObject paper = Json.find(state.array("publications", "publications"), "id", contentId);
            if (paper == null) return Reply.notFound("Publication " + contentId + " not found");
            JsonObject title = titleOf(state, paper);
            String userId = Json.string(user, "user_id");
            String reason;
            if (new BigDecimal(Json.string(title, "price")).signum() == 0) {
                reason = "Free to read";
            } else if (inLibrary(state, userId, contentId)) {
                reason = "In your library";
            } else if (PaymentsArea.mayRead(state, user)) {
                reason = "Read with your subscription";
            } else if (PaymentsArea.debit(state, user, new BigDecimal(Json.string(title, "price")))) {
                reason = "Paid from your wallet";
            } else {
                state.log("content refused: publication " + contentId + " user " + userId);
                JsonObject refused = new JsonObject();
                refused.addProperty("status", 1);
                refused.addProperty("message", "Your balance is not enough to read " + Json.string(title, "title")
                        + ". Subscribe or top up to continue.");
                refused.add("data", paperModal(state, req, paper));
                return Reply.json(200, refused);
            }
            if (!inLibrary(state, userId, contentId)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("userId", userId);
                entry.addProperty("publicationId", contentId);
                state.array("publications", "library").add(entry);
            }
            state.log("content allowed: publication " + contentId + " user " + userId + " (" + reason + ")");
            return Reply.ok(reason, paperModal(state, req, paper));
        });

        // the signed-in user's library; only the owner of the token may list it
        router.get("library/{userId}/publications", req -> {
            JsonObject user = req.user();
            String userId = String.valueOf(req.pathInt("userId"));
            if (user == null || !userId.equals(Json.string(user, "user_id"))) return Reply.unauthorized();
            String filter = req.query("filter");
            int category = "d".equals(filter) ? 1 : "w".equals(filter) ? 2 : 0;
            JsonArray found = new JsonArray();
            for (JsonObject paper : newestFirst(state, p -> inLibrary(state, userId, Json.string(p, "id"))
                    && (category == 0 || categoryOf(state, p) == category))) {
                found.add(paperModal(state, req, paper));
            }
            return Reply.ok("Library", Json.page(found, req.queryInt("page", 1), PAGE_SIZE));
        });

        // the PDF of an edition, made here
        router.get("files/publications/{file}", req -> {
            String id = req.path("file").replaceAll("\\.pdf$", "");
            JsonObject paper = Json.find(state.array("publications", "publications"), "id", id);
            if (paper == null) return Reply.notFound("No file " + req.path("file"));
            int pages = paper.has("pages") ? paper.get("pages").getAsInt() : 1;
            return Reply.raw(200, "application/pdf", pdf(Json.string(titleOf(state, paper), "title"), pages));
        });
    }

    /** A minimal valid PDF of the given number of pages, each page showing the title. */
    static byte[] pdf(String title, int pages) {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids.toString().trim() + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        String safe = title.replaceAll("[()\\\\]", "");
        for (int i = 0; i < pages; i++) {
            String text = "BT /F1 18 Tf 72 720 Td (" + safe + " page " + (i + 1) + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) out.append(String.format("%010d 00000 n \n", offset));
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The latest edition of each title of the category offered in ?country=. */
    private static JsonArray today(State state, Request req, int category) {
        String country = country(state, req);
        Map<String, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject paper : newestFirst(state, p -> categoryOf(state, p) == category
                && offeredIn(state, p, country) && active(state, p))) {
            latest.putIfAbsent(Json.string(paper, "issueId"), paper);
        }
        JsonArray data = new JsonArray();
        for (JsonObject paper : latest.values()) data.add(paperModal(state, req, paper));
        return data;
    }

    /** ?country= when it names a known country (the signed-in user's country otherwise), or null. */
    private static String country(State state, Request req) {
        String code = req.query("country");
        if (code != null && CommonArea.country(state, code) != null) return code;
        JsonObject user = req.user();
        return user == null ? null : Json.string(user, "country");
    }

    private static Reply publicationPage(State state, Request req, String message, Predicate<JsonObject> test) {
        JsonArray found = new JsonArray();
        for (JsonObject paper : newestFirst(state, test)) found.add(paperModal(state, req, paper));
        JsonObject page = Json.page(found, req.queryInt("page", 1), PAGE_SIZE);
        JsonObject pages = new JsonObject();
        pages.addProperty("totalPages", page.get("totalPages").getAsInt());
        pages.addProperty("currenPage", page.get("currentPage").getAsInt());
        JsonObject data = new JsonObject();
        data.add("pages", pages);
        data.add("publications", page.get("data"));
        data.addProperty("totalItems", page.get("totalItems").getAsInt());
        data.addProperty("hasPrevious", page.get("hasPrevious").getAsBoolean());
        data.addProperty("hasNext", page.get("hasNext").getAsBoolean());
        return Reply.ok(message, data);
    }

    private static List<JsonObject> newestFirst(State state, Predicate<JsonObject> test) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : state.array("publications", "publications")) {
            if (test.test(element.getAsJsonObject())) result.add(element.getAsJsonObject());
        }
        result.sort(Comparator.comparing((JsonObject p) -> Json.string(p, "releaseDate")).reversed()
                .thenComparing(p -> Json.string(p, "id")));
        return result;
    }

    static JsonObject titleOf(State state, JsonObject paper) {
        return Json.find(state.array("publications", "titles"), "id", Json.string(paper, "issueId"));
    }

    private static int categoryOf(State state, JsonObject paper) {
        return Integer.parseInt(Json.string(titleOf(state, paper), "categoryId"));
    }

    private static boolean active(State state, JsonObject paper) {
        return "active".equals(Json.string(titleOf(state, paper), "status"));
    }

    private static boolean offeredIn(State state, JsonObject paper, String country) {
        return country == null || Json.containsString(titleOf(state, paper).getAsJsonArray("countries"), country);
    }

    private static boolean inLibrary(State state, String userId, String publicationId) {
        for (JsonElement element : state.array("publications", "library")) {
            JsonObject entry = element.getAsJsonObject();
            if (userId.equals(Json.string(entry, "userId")) && publicationId.equals(Json.string(entry, "publicationId"))) return true;
        }
        return false;
    }

    private static String searchText(State state, JsonObject paper) {
        JsonObject title = titleOf(state, paper);
        return (Json.string(title, "title") + " " + Json.string(title.getAsJsonObject("publisher"), "companyName") + " "
                + Json.string(paper, "story")).toLowerCase(Locale.ROOT);
    }

    /** An edition as the app's PaperModal: the edition joined with its title and publisher. */
    static JsonObject paperModal(State state, Request req, JsonObject paper) {
        JsonObject title = titleOf(state, paper);
        String id = Json.string(paper, "id");
        JsonObject issue = new JsonObject();
        for (String field : new String[]{"id", "title", "price", "currency", "frequency", "language", "genreId", "country", "status", "categoryId"}) {
            issue.addProperty(field, Json.string(title, field));
        }
        JsonObject publisher = title.getAsJsonObject("publisher").deepCopy();
        publisher.addProperty("cover_link", req.link(Json.string(publisher, "cover_link")));
        JsonObject story = new JsonObject();
        story.addProperty("story", Json.string(paper, "story"));
        String releaseDate = Json.string(paper, "releaseDate");
        JsonObject modal = new JsonObject();
        modal.addProperty("id", id);
        modal.addProperty("document", id + ".pdf");
        modal.addProperty("document_link", req.link("files/publications/" + id + ".pdf"));
        modal.addProperty("releaseDate", releaseDate);
        modal.addProperty("publication_timestamp", String.valueOf(Instant.parse(releaseDate).toEpochMilli()));
        modal.addProperty("cover", id + ".png");
        modal.addProperty("cover_link", req.link("files/covers/" + id + ".png"));
        modal.addProperty("categoryId", Json.string(title, "categoryId"));
        modal.add("issue", issue);
        modal.add("publication_story", story);
        modal.add("publisher", publisher);
        return modal;
    }
}
