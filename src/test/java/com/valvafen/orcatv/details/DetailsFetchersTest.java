/*
 * Exercises the VOD fetchers, the update checker and the EPG loader against the ApiStandIn server.
 * It also uses a server of the test's own when the answer must be unparseable, empty or missing.
 * One Calls object is given as the listener to each call, and it collects successes in results and
 * messages in errors. Both are lists that allow concurrent adding and reading. Every test logs in
 * first. The teardown stops both servers and clears AppState, so no token or address outlives a
 * test.
 */
package com.valvafen.orcatv.details;

import static java.util.Arrays.asList;
import static java.util.Collections.nCopies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valvafen.orcatv.StandIn;
import com.valvafen.orcatv.data.AppState;
import com.valvafen.orcatv.data.vod.Episode;
import com.valvafen.orcatv.data.vod.MediaItem;
import com.valvafen.orcatv.data.vod.MediaPage;
import com.valvafen.orcatv.data.vod.MovieDetails;
import com.valvafen.orcatv.data.vod.Season;
import com.valvafen.orcatv.data.vod.SerieDetails;
import com.valvafen.orcatv.data.vod.Subtitle;
import com.valvafen.orcatv.data.vod.SubtitleList;
import com.valvafen.orcatv.epg.ChannelSchedule;
import com.valvafen.orcatv.epg.EpgCallback;
import com.valvafen.orcatv.epg.EpgLoader;
import com.valvafen.orcatv.update.UpdateChecker;
import com.valvafen.orcatv.update.UpdateListener;
import com.valvafen.orcatv.update.UpdateResult;
import com.valvafen.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DetailsFetchersTest {
    private ApiStandIn server;
    /**
     * Set only by answerEverything. The last test stops it and sets it to null to leave the API
     * address unanswered.
     */
    private HttpServer own;
    /**
     * Shared by all calls within one test. JUnit builds a new test object per test, so each test
     * starts with empty lists.
     */
    private final Calls calls = new Calls();

    /** Records what the calls report, results and errors, in order. */
    static class Calls implements PagedListListener, MovieDetailsListener, SerieDetailsListener, SubtitleListener,
            TrailerListener, UpdateListener, EpgCallback {
        final List<Object> results = new CopyOnWriteArrayList<>();
        final List<String> errors = new CopyOnWriteArrayList<>();

        public void onPage(MediaPage page) { results.add(page); }
        public void onMovieDetails(MovieDetails details) { results.add(details); }
        public void onSerieDetails(SerieDetails details) { results.add(details); }
        public void onSubtitles(SubtitleList subtitles) { results.add(subtitles); }
        public void onTrailerUrl(String url) { results.add(url); }
        public void onUpdateResult(UpdateResult result) { results.add(result); }
        public void onChannelLoaded(ChannelSchedule channel) { results.add(channel); }
        public void onPageError(String error) { errors.add(error); }
        public void onMovieDetailsError(String error) { errors.add(error); }
        public void onSerieDetailsError(String error) { errors.add(error); }
        public void onSubtitlesError(String error) { errors.add(error); }
        public void onTrailerError(String error) { errors.add(error); }
        public void onUpdateError(String error) { errors.add(error); }
        public void onError(String msg) { errors.add(msg); }

        /**
         * Fails unless there were no errors and exactly one result, then returns that result. It
         * is meant for checks after a single fetch.
         */
        Object only() {
            assertEquals("errors", asList(), errors);
            assertEquals(1, results.size());
            return results.get(0);
        }
    }

    @Before
    public void logIn() {
        AppState.INSTANCE.clear();
        server = StandIn.start();
        StandIn.logIn();
    }

    @After
    public void stop() {
        server.stop();
        if (own != null) own.stop(0);
        AppState.INSTANCE.clear();
    }

    /** Points ApiUrls at a server of the test's own that gives this body to every request. */
    private void answerEverything(String body) throws IOException {
        // The returned server is kept in own, so stop() or the test itself can shut it down.
        own = StandIn.serve(exchange -> StandIn.reply(exchange, body));
    }

    /**
     * Turns a MediaPage into a line such as "page 2: m5 m6", marking items that are not movies
     * with (serie). This lets a run of pages be compared as one list.
     */
    private static String page(Object answer) {
        MediaPage page = (MediaPage) answer;
        StringBuilder text = new StringBuilder("page " + page.getCurrentPage() + ":");
        for (MediaItem item : page.getMediaItems()) {
            text.append(' ').append(item.getId()).append(item.isMovie() ? "" : "(serie)");
        }
        return text.toString();
    }

    @Test
    public void pagesFilterAndSearchTheCatalogue() {
        PagedListFetcher fetcher = new PagedListFetcher(calls);
        // A LinkedHashMap keeps genre before year in iteration order.
        Map<String, String> filters = new LinkedHashMap<>();
        filters.put("genre", "Action");
        filters.put("year", "2021");
        fetcher.fetchPage("movies", 1, filters);
        fetcher.fetchPage("movies", 2, new HashMap<>());
        fetcher.fetchPage("series", 1, new HashMap<>());
        fetcher.fetchPageByQuery("movies", 1, "night");
        // Results are read without idling, so all four answers must already be in results, in the
        // order of the calls.
        assertEquals(asList(), calls.errors);
        List<String> pages = new ArrayList<>();
        for (Object answer : calls.results) pages.add(page(answer));
        // With the Action and year filters, page 1 holds m2 and m4. The unfiltered page 2 holds m5
        // and m6. The query "night" matches only m6.
        assertEquals(asList("page 1: m2 m4", "page 2: m5 m6", "page 1: s1(serie) s2(serie) s3(serie) s4(serie)",
                "page 1: m6"), pages);

        List<MediaItem> action = ((MediaPage) calls.results.get(0)).getMediaItems();
        MediaItem boxed = action.get(1);
        // An item without box settings reads hideWatermark 0 and a null location.
        assertEquals("0 null", action.get(0).getHideWatermark() + " " + action.get(0).getBoxLocation());
        // The second Action item carries a box at topLeft with height 50, width 140 and margin 16.
        assertEquals("1 topLeft 50 140 16", boxed.getHideWatermark() + " " + boxed.getBoxLocation() + " "
                + boxed.getBoxHeight() + " " + boxed.getBoxWidth() + " " + boxed.getBoxMargin());
        MediaItem serie = ((MediaPage) calls.results.get(2)).getMediaItems().get(0);
        assertEquals("Coastline 2020 8.1 A coastal town keeps its secrets.",
                serie.getName() + " " + serie.getYear() + " " + serie.getRating() + " " + serie.getDescription());
    }

    @Test
    public void movieDetailsFetcherGivesEveryField() {
        new MovieDetailsFetcher(calls).fetchMovieDetails("movies", "m1");
        MovieDetails movie = (MovieDetails) calls.only();
        // All getters are compared in one list, so a failure shows every field at once. The
        // categories come back as a list of their own.
        assertEquals(asList("A lighthouse keeper finds letters from a stranger.", "7.2", "1h 52min",
                "http://trailers.example/m1.mp4", "2019", "http://img.example/vod/m1-bg.jpg",
                "http://img.example/vod/m1.jpg", "http://stream.example/vod/m1.mp4", asList("Drama", "Romance")),
                asList(movie.getDescription(), movie.getRating(), movie.getRuntime(), movie.getTrailer(),
                        movie.getYear(), movie.getBackgroundImage(), movie.getImage(), movie.getVideoUrl(),
                        movie.getCategories()));
    }

    @Test
    public void serieDetailsFetcherGivesTheSeasonsAndEpisodes() {
        new SerieDetailsFetcher(calls).fetchSerieDetails("series", "s1");
        List<String> episodes = new ArrayList<>();
        // Seasons and episodes are flattened into "season x episode name" strings, which checks
        // both order and numbering.
        for (Season season : ((SerieDetails) calls.only()).getSeasons()) {
            for (Episode episode : season.getEpisodes()) {
                episodes.add(season.getNumber() + "x" + episode.getNumber() + " " + episode.getName());
            }
        }
        assertEquals(asList("1x1 Low Tide", "1x2 Undertow", "2x1 Spring Tide"), episodes);
        // Read from results directly, because only() has already checked there is exactly one
        // result.
        Episode first = ((SerieDetails) calls.results.get(0)).getSeasons().get(0).getEpisodes().get(0);
        assertEquals("A boat returns empty. http://stream.example/vod/s1/1/1.mp4",
                first.getDescription() + " " + first.getUrl());
    }

    /**
     * Fetches the subtitles of m1 and turns each into "language address". It then clears results
     * so it can be called again within one test.
     */
    private List<String> subtitles() {
        new SubtitleFetcher(calls).fetchSubtitles("movies", "m1");
        List<String> found = new ArrayList<>();
        for (Subtitle subtitle : ((SubtitleList) calls.only()).getSubtitles()) {
            found.add(subtitle.getLanguage() + " " + subtitle.getUrl());
        }
        calls.results.clear();
        return found;
    }

    @Test
    public void subtitleFetcherSortsByLanguage() throws IOException {
        // The server's three languages come back sorted alphabetically.
        assertEquals(asList("Arabic http://subs.example/m1.ar.srt", "English http://subs.example/m1.en.srt",
                "French http://subs.example/m1.fr.srt"), subtitles());
        // From here every request gets this body: one entry without a language and one French
        // entry.
        answerEverything("[{\"url\":\"http://subs.example/m1.srt\"},{\"language\":\"French\",\"url\":\"http://subs.example/m1.fr.srt\"}]");
        // The entry without a language shows as null and sorts after French.
        assertEquals(asList("French http://subs.example/m1.fr.srt", "null http://subs.example/m1.srt"), subtitles());
    }

    @Test
    public void trailerFetcherGivesTheTrailersAddress() {
        new TrailerFetcher(calls).fetchTrailer("movies", "m1");
        assertEquals("http://trailers.example/m1.mp4", calls.only());
    }

    /** The errors that every call reports, in the order of the calls. */
    private List<String> errorsOfEveryCall() {
        // A fresh Calls for each run keeps the errors of the three runs apart.
        Calls failed = new Calls();
        new PagedListFetcher(failed).fetchPage("movies", 1, new HashMap<>());
        new PagedListFetcher(failed).fetchPageByQuery("movies", 1, "night");
        new MovieDetailsFetcher(failed).fetchMovieDetails("movies", "m1");
        new SerieDetailsFetcher(failed).fetchSerieDetails("series", "s1");
        new SubtitleFetcher(failed).fetchSubtitles("movies", "m1");
        new TrailerFetcher(failed).fetchTrailer("movies", "m1");
        // UpdateChecker and EpgLoader report through UpdateListener and EpgCallback, which Calls
        // also implements.
        new UpdateChecker(failed).checkForUpdate();
        new EpgLoader(failed, "101", StandIn.TOKEN).run();
        // The count 8 matches the eight calls above. The wait ends only when each has reported an
        // error.
        StandIn.idleUntil(() -> failed.errors.size() == 8);
        // No call may report a success on a bad answer.
        assertEquals(asList(), failed.results);
        return failed.errors;
    }

    @Test
    public void everyCallReportsAnUnparseableAnEmptyAndAMissingAnswer() throws IOException {
        String parse = "Can not parse data";
        answerEverything("<html>busy</html>");
        // An HTML body makes six calls fail to parse. Subtitles and trailer report their own
        // not-found messages instead.
        assertEquals(asList(parse, parse, parse, parse, "Subtitles not Found", "Trailer url not found", parse, parse),
                errorsOfEveryCall());
        // Stopped before answerEverything replaces own, so the first server is not left running.
        own.stop(0);
        answerEverything("");
        // An empty body gives every call the same empty-JSON message.
        assertEquals(nCopies(8, "JSON is empty"), errorsOfEveryCall());
        own.stop(0);
        // Nulled so stop() does not stop it again. With nothing listening at the API address,
        // every call reports No Data.
        own = null;
        assertEquals(nCopies(8, "No Data"), errorsOfEveryCall());
    }
}
