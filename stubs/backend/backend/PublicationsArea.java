/*
 * Backend stand-in, publications area: newspapers and magazines with issues, paging, filters and
 * search, their PDFs, each user's library, impressions. Seed section "publications".
 *
 * Endpoints the app calls, to serve here (method path -> Retrofit method):
 *   GET publications/today (getTodayPapers), GET publications/today/newspapers (findTodayPapers),
 *   GET publications/magazines (getMagazines), GET publications/type/{type}/today
 *   (getTodayMagazine), GET publications (getPaper), GET publications/{id}/previous
 *   (getPreviousPapers), POST publications/content (getPublicationContent: the content check),
 *   POST publications/impressions (saveImpression), POST publications/search (search),
 *   GET library/{userId}/publications (findPublicationsLibraryWithPage)
 */
package backend;

public final class PublicationsArea implements Area {

    @Override
    public void register(Router router, State state) {
    }
}
