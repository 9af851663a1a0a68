/*
 * Walks through the downloaded handbook content as a reader does: themes, chapters and topics of
 * Medicine in motorsports, article paging, related topics, bookmarks, search, author details, text
 * size and full-screen images. Most tests start from homeWithContent, so the database holds the
 * content written by the update download. They then drive the screens with AppTest's click helpers
 * and read the counts and texts the adapters give. Some article screens are started straight from
 * an Intent carrying an article list from DBFunctions and the index of the clicked article.
 */
package com.elnotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.elnotia.activities.ArticleDetailActivity;
import com.elnotia.activities.ArticlesActivity;
import com.elnotia.activities.AuthorDetailActivity;
import com.elnotia.activities.ChapterDetailActivity;
import com.elnotia.activities.FullScreenImageActivity;
import com.elnotia.activities.R;
import com.elnotia.activities.SearchResultsActivity;
import com.elnotia.activities.SingleArticleDetailActivity;
import com.elnotia.database.DBFunctions;
import com.elnotia.global.Global;
import com.elnotia.model.Articles;
import com.elnotia.stubs.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Reading the content that the update download put into the database. */
public class ReadingTest extends AppTest {

	/**
	 * A row counts as unread when the view the adapter returns for it has a ColorDrawable
	 * background.
	 */
	private static boolean unread(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list).getBackground() instanceof ColorDrawable;
	}

	/** Home, Medicine in motorsports, then the entry at position of its list. */
	private static Activity medicine(Activity home, int position) {
		// Grid position 1 is Medicine in motorsports. Its list rows, as these tests use them, lead
		// to themes at 0, topics at 1 and bookmarks at 3.
		Activity main = openSection(home, 1);
		clickRow(main, R.id.lvMedicinesInMotorsport, position);
		return main;
	}

	@Test
	public void themesChaptersChapterDetailAndArticlePaging() throws Exception {
		Activity main = medicine(homeWithContent(), 0);
		assertEquals(4, ((ListView) main.findViewById(R.id.lvThemes)).getCount());
		clickRow(main, R.id.lvThemes, 0);
		ListView chapters = (ListView) main.findViewById(R.id.lvChapters);
		assertEquals(2, chapters.getCount());
		assertTrue(unread(chapters, 0));

		// The chapter detail is a HeaderListView held in the frame container's view tagged
		// yourTag, so sections() reaches its inner ListView.
		clickRow(main, chapters, 0);
		ListView detail = sections(main.findViewById(R.id.frame_container).findViewWithTag("yourTag"));
		assertEquals(7, detail.getCount());
		assertEquals("Authors", text(detail.getAdapter().getView(0, null, detail), R.id.tvName));
		assertEquals("Articles", text(detail.getAdapter().getView(3, null, detail), R.id.tvName));
		// After back, the chapter list is found again by id rather than through the earlier
		// reference, and its row 0 must no longer be marked unread.
		Device.back(main);
		assertFalse(unread((ListView) main.findViewById(R.id.lvChapters), 0));
		clickRow(main, R.id.lvChapters, 0);

		// Row 4 of the chapter detail opens the paging article screen on the chapter's first
		// article.
		clickRow(main, sections(main.findViewById(R.id.frame_container).findViewWithTag("yourTag")), 4);
		ArticleDetailActivity article = (ArticleDetailActivity) Device.follow();
		assertEquals("Layout of the medical centre", title(article));
		// On the first article Previous is disabled. Two Next taps reach the last one, where Next
		// is disabled and Previous enabled.
		assertFalse(article.findViewById(R.id.btnPrev).isEnabled());
		click(article, R.id.btnNext);
		click(article, R.id.btnNext);
		assertEquals("Running the centre on race day", title(article));
		assertFalse(article.findViewById(R.id.btnNext).isEnabled());
		assertTrue(article.findViewById(R.id.btnPrev).isEnabled());

		// This article has no related topics, so the menu gives the no-related-topic alert instead
		// of a list.
		clickMenu(article, R.id.menu_related_topics);
		assertEquals(article.getString(R.string.no_related_topic_txt), popup());
	}

	@Test
	public void topicsArticlesAndRelatedTopics() throws Exception {
		Activity main = medicine(homeWithContent(), 1);
		ListView topics = (ListView) main.findViewById(R.id.lvTopics);
		assertEquals(3, topics.getCount());
		clickRow(main, topics, 1);
		assertEquals(2, ((ListView) main.findViewById(R.id.lvArticles)).getCount());

		clickRow(main, R.id.lvArticles, 0);
		Activity article = Device.follow();
		assertTrue(article instanceof SingleArticleDetailActivity);
		// An article opened from a topic uses SingleArticleDetailActivity, and its HTML arrives
		// through loadDataWithBaseURL.
		assertTrue(shadowOf((WebView) article.findViewById(R.id.wvChapterdetail)).getLastLoadDataWithBaseURL().data.contains("pit lane"));
		clickMenu(article, R.id.menu_related_topics);
		AlertDialog related = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Circuit medical centre", related.getListView().getAdapter().getItem(0));
		// Tapping the related topic starts ArticlesActivity. The intent is read first so its
		// target can be checked, then Device.start opens it, showing the topic name as title and
		// its two articles.
		shadowOf(related).clickOnItem(0);
		Device.settle(article);
		Intent intent = Device.nextStarted();
		assertEquals(ArticlesActivity.class.getName(), intent.getComponent().getClassName());
		Activity articles = Device.start(intent);
		assertEquals("Circuit medical centre", title(articles));
		assertEquals(2, ((ListView) articles.findViewById(R.id.lvArticles)).getCount());
	}

	@Test
	public void bookmarksNewestFirstAndRemoved() throws Exception {
		Activity home = homeWithContent();
		Activity main = medicine(home, 3);
		// Before any bookmark, the bookmark list shows its empty text.
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvEmptyText).getVisibility());

		Activity article = Device.start(new Intent(home, ArticleDetailActivity.class)
				.putExtra("E_ARTICLE_ARRAY", com.elnotia.database.DBFunctions.getChapterwiseArticle("1"))
				.putExtra("E_CLICKED_ARTICLE_OBJECT", 0));
		clickMenu(article, R.id.menu_bookmark);
		// The pause keeps the two bookmark times apart, so the newest-first order is decided: the
		// article bookmarked after Next must be row 0.
		Thread.sleep(5);
		click(article, R.id.btnNext);
		clickMenu(article, R.id.menu_bookmark);

		// The section is opened again through Home so the bookmark list is read after the two
		// bookmarks.
		main = medicine(home, 3);
		ListView bookmarks = (ListView) main.findViewById(R.id.lvBookmarks);
		assertEquals(2, bookmarks.getCount());
		View newest = bookmarks.getAdapter().getView(0, null, bookmarks);
		assertEquals("Equipment of the resuscitation room", text(newest, R.id.tvBookmarkTitle));
		assertFalse(text(newest, R.id.tvBookmarkDay).isEmpty());

		// The bookmark item toggles. Pressing it again on each of the two bookmarked articles
		// removes both, and the empty text returns.
		clickMenu(article, R.id.menu_bookmark);
		click(article, R.id.btnPrev);
		clickMenu(article, R.id.menu_bookmark);
		main = medicine(home, 3);
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvEmptyText).getVisibility());
	}

	@Test
	public void aBookmarkTappedWhileTheListReloadsOpensTheRowShown() throws Exception {
		Activity home = homeWithContent();
		Activity article = Device.start(new Intent(home, ArticleDetailActivity.class)
				.putExtra("E_ARTICLE_ARRAY", DBFunctions.getChapterwiseArticle("1"))
				.putExtra("E_CLICKED_ARTICLE_OBJECT", 0));
		clickMenu(article, R.id.menu_bookmark);
		Activity main = medicine(home, 3);
		ListView bookmarks = (ListView) main.findViewById(R.id.lvBookmarks);

		// Another article is bookmarked; back on the list, its top row is tapped before the reload ends.
		Thread.sleep(5);
		click(article, R.id.btnNext);
		clickMenu(article, R.id.menu_bookmark);
		// The reload's background work runs inline during returnTo, and the default executor is
		// restored afterwards, so the tap on row 0 falls while the list reloads. The tap must open
		// the article that row shows, the first bookmark, not the one just added.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Device.returnTo(main);
		ShadowPausedAsyncTask.overrideExecutor(null);
		clickRow(main, bookmarks, 0);

		assertEquals("Layout of the medical centre", ((Articles) Device.nextStarted().getSerializableExtra("E_ARTICLE_OBJECT")).articleHeading);
	}

	@Test
	public void searchShowsFourSectionsEachOpeningItsScreen() throws Exception {
		Activity main = openSection(homeWithContent(), 1);
		clickMenu(main, R.id.menu_search);
		SearchResultsActivity search = (SearchResultsActivity) Device.follow();
		// The search field sits in the action bar's custom view, and the IME search action starts
		// the query.
		EditText term = (EditText) search.getActionBar().getCustomView().findViewById(R.id.txt_search);

		// An empty term gives an alert instead of a search.
		term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(search.getString(R.string.write_something_to_search), popup());

		term.setText("zzzz");
		term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Device.settle(search);
		// A term with no hits shows the nothing-found status text.
		assertEquals(search.getString(R.string.status_message_nothing_found_txt), text(search.getWindow().getDecorView(), R.id.tvStatusMessage));

		term.setText("airway");
		term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Device.settle(search);
		ListView results = sections(search.findViewById(R.id.lvSearchResult));
		assertEquals(8, results.getCount());
		Class<?>[] opens = { ChapterDetailActivity.class, ArticlesActivity.class, AuthorDetailActivity.class, SingleArticleDetailActivity.class };
		// The loop taps row section * 2 + 1, so section 2 taps row 5 and expects
		// AuthorDetailActivity. Each of the four result sections opens a different screen.
		for (int section = 0; section < 4; section++) {
			clickRow(search, results, section * 2 + 1);
			Activity opened = Device.follow();
			assertEquals(opens[section], opened.getClass());
		}
	}

	@Test
	public void authorDetailWithPictureOrPlaceholderAndChapters() throws Exception {
		// 4 - 1 is grid position 3, the authors list.
		Activity main = openSection(homeWithContent(), 4 - 1);
		ListView authors = (ListView) main.findViewById(R.id.lvAuthors);
		assertEquals(3, authors.getCount());

		clickRow(main, authors, 0);
		assertEquals(2, ((ListView) main.findViewById(R.id.lvChapters_Auther)).getCount());
		assertEquals("Chief medical officer", text(main.findViewById(R.id.frame_container), R.id.tvAuthorDesignation));
		// Looper time alone does not deliver Picasso's image, so real sleeps alternate with looper
		// time, five rounds at most, before the picture must differ from the placeholder.
		for (int step = 0; step < 5; step++) {
			// Picasso hands its images on after a delay on its own thread.
			Thread.sleep(100);
			wait(main, 1);
		}
		assertNotEquals(R.drawable.person_placeholder, shadowOf(((android.widget.ImageView) main.findViewById(R.id.ivAuthorImage)).getDrawable()).getCreatedFromResId());

		Device.back(main);
		// Author 2's image ends as the person_placeholder resource, covering the other case of the
		// detail screen.
		clickRow(main, R.id.lvAuthors, 2);
		assertEquals(R.drawable.person_placeholder, shadowOf(((android.widget.ImageView) main.findViewById(R.id.ivAuthorImage)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void textSizeStepsAndFullScreenImage() throws Exception {
		Activity home = homeWithContent();
		Activity article = Device.start(new Intent(home, ArticleDetailActivity.class)
				.putExtra("E_ARTICLE_ARRAY", com.elnotia.database.DBFunctions.getChapterwiseArticle("3"))
				.putExtra("E_CLICKED_ARTICLE_OBJECT", 0));
		WebView web = (WebView) article.findViewById(R.id.wvChapterdetail);
		clickMenu(article, R.id.menu_text_size);
		android.app.Dialog sizes = latestDialog();
		// Each Min or Max tap moves the text zoom one step. Min first gives 100, two Max taps give
		// 140, and one more Min gives 120, steps of 20.
		sizes.findViewById(R.id.btnMin).performClick();
		assertEquals(100, web.getSettings().getTextZoom());
		sizes.findViewById(R.id.btnMax).performClick();
		sizes.findViewById(R.id.btnMax).performClick();
		assertEquals(140, web.getSettings().getTextZoom());
		sizes.findViewById(R.id.btnMin).performClick();
		// The zoom is saved under FONT_SIZE. The next article screen, a
		// SingleArticleDetailActivity, reads it and starts at 120.
		assertEquals(120, Global.getPreference("FONT_SIZE", 0));

		Activity next = Device.start(new Intent(home, SingleArticleDetailActivity.class)
				.putExtra("E_ARTICLE_OBJECT", (java.io.Serializable) com.elnotia.database.DBFunctions.getChapterwiseArticle("1").get(0)));
		assertEquals(120, ((WebView) next.findViewById(R.id.wvChapterdetail)).getSettings().getTextZoom());

		// The WebViewClient takes over an imgname: link, returns true, and opens
		// FullScreenImageActivity showing the named image.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "imgname:airway_figure.png"));
		Activity image = Device.follow();
		assertTrue(image instanceof FullScreenImageActivity);
		assertTrue(shadowOf((WebView) image.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data.contains("airway_figure.png"));
	}
}
