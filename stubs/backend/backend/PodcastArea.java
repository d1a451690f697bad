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

public final class PodcastArea implements Area {

    @Override
    public void register(Router router, State state) {
        // ApiInterface.fetchGenres(country, page): the genres of stories, as the common area's
        router.get("stories/genres", req -> CommonArea.genres(state, req, true));
    }
}
