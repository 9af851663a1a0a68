package com.elnotia.database;

import android.util.Log;

import com.elnotia.global.Constants;
import com.elnotia.global.Global;
import com.elnotia.model.ArticleBookmark;
import com.elnotia.model.Articles;
import com.elnotia.model.Authors;
import com.elnotia.model.Chapters;
import com.elnotia.model.Interests;
import com.elnotia.model.MediaResources;
import com.elnotia.model.SiteData;
import com.elnotia.model.Themeschapter;
import com.elnotia.model.Topics;
import com.elnotia.model.UserInfo;
import com.elnotia.model.VersionInformation;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static query helpers over the local SQLite database. Every public method is synchronized on the
 * class, so only one of these queries or updates runs at a time.
 */
public class DBFunctions 
{
	/**
	 * This function is use to get all authors list.
	 * Will return empty array if no records found in DB.
	 * @return ArrayList<Object>
	 */
	public static synchronized ArrayList<Object> getAuthors()
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		// The empty Authors object tells DBConnect which model class to build for each row.
		Authors rec = new Authors();

		String queryStmt = "SELECT * FROM book_authors order by orderIndex";
		// String.format with no arguments treats the query as a format string, so a literal
		// percent sign in the SQL would break it.
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);

		return arrRecords;
	}
	
	/**
	 * This function is use to get all chapters list.
	 * Will return empty array if no records found in DB.
	 * @return ArrayList<Object>
	 */
	public static synchronized ArrayList<Object> getChapters()
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		Chapters rec = new Chapters();
		
		String queryStmt = "SELECT * FROM chapter_info order by orderIndex";
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);
		
		return arrRecords;
	} 
	
	/**
	 * This function is use to get chapters list from perticuler theme.
	 * @return ArrayList<Object>
	 */
	public static synchronized ArrayList<Object> getChapters(String themeID)
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		Chapters rec = new Chapters();
		
		// LIKE with an escaped literal matches themeID as a pattern, so a "%" or "_" in the ID
		// acts as a wildcard. A null ID becomes NULL and matches no rows.
		String queryStmt = "SELECT * FROM chapter_info WHERE themeID like "+sqlLiteral(themeID)+" order by orderIndex";
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);
		
		return arrRecords;
	}
	
	/**
	 * This function is use to get all themes list.
	 * Will return empty array if no records found in DB.
	 * @return ArrayList<Object>
	 */
	public static synchronized ArrayList<Object> getThemes()
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		Themeschapter rec = new Themeschapter();

		String queryStmt = "SELECT * FROM themes";
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);

		return arrRecords;
	}
	
	/**
	 * This function is use to get Last Update Details From All Tables.
	 * Will return empty array if no records found in DB.
	 * @return ArrayList<Object>
	 */
	public static synchronized ArrayList<Object> getLastTimeStampDetails()
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		VersionInformation rec = new VersionInformation();

		String queryStmt = "SELECT * FROM user_timestamp";
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);

		return arrRecords;
	}
	
	/**
	 * This function is use to get all Bookmarked Articles list.
	 * Will return empty array if no records found in DB.
	 * @return ArrayList<Object>
	 */
	public static synchronized ArrayList<Object> getArticleBookmarks()
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		ArticleBookmark rec = new ArticleBookmark();

		// The inner join keeps only bookmarks whose article still exists in chapter_article. The
		// result carries the bookmark's timeStamp next to the article columns.
		String queryStmt = "select chapter_article.*,bookmark_article.timeStamp from chapter_article,bookmark_article where chapter_article.articleID = bookmark_article.articleID";
		
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);
		Log.d("no of bookmarked", arrRecords.size()+"");
		return arrRecords;
	}
	
	/**
	 * This function is use to get all topics list.
	 * Will return empty array if no records found in DB.
	 * @return ArrayList<Object>
	 */
	public static synchronized ArrayList<Object> getTopics()
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		Topics rec = new Topics();

		String queryStmt = "SELECT * FROM tag_master";
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);

		return arrRecords;
	}
	
	/**
	 * This function is use to get list of article for related chapter.
	 * Will return empty array if no records found for the article.
	 * @return ArrayList<Object>
	 */
	public static synchronized ArrayList<Object> getChapterwiseArticle(String chapterID)
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		Articles rec = new Articles();

		// As with themeID, chapterID is matched by LIKE, so wildcard characters in the ID widen
		// the match.
		String queryStmt = "SELECT * FROM chapter_article WHERE chapterID like "+sqlLiteral(chapterID)+"  order by orderIndex";
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);
		Log.d("recieved record in chapter wise articles", arrRecords.size()+"");
		return arrRecords;
	}
	
	/**
	 * This function is use to get list of Authors for related chapter.
	 * Will return empty array if no records found for the chapter.
	 * @return ArrayList<Object>
	 */
	public static synchronized ArrayList<Object> getChapterwiseAuthors(String chapterID)
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		Authors rec = new Authors();

		// orderIndex is unqualified here, so it must exist in only one of the two joined tables or
		// SQLite rejects the query as ambiguous.
		String queryStmt = "SELECT book_authors.* FROM book_authors,chapter_author WHERE chapter_author.chapterID = "+sqlLiteral(chapterID)+" AND book_authors.authorID = chapter_author.authorID order by orderIndex";
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);
		Log.d("recieved record in getChapterwiseAuthors", arrRecords.size()+"");
		return arrRecords;
	}
	
	/**
	 * This function is use to get list of chapter for related Authors.
	 * Will return empty array if no records found for the Authors.
	 * @return ArrayList<Object>
	 */
	public static synchronized ArrayList<Object> getAuthorwiseChapter(String authorID)
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		Chapters rec = new Chapters();

		// Only these four columns are selected, so the remaining Chapters fields stay unset for
		// rows from this query.
		String queryStmt = "SELECT chapter_info.chapterID,chapter_info.chapterTitle,chapter_info.chapterIntroduction,chapter_info.isUpdated FROM chapter_author,chapter_info WHERE chapter_author.authorID = "+sqlLiteral(authorID)+" AND chapter_info.chapterID = chapter_author.chapterID";
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);
		Log.d("recieved record in getAuthorwiseChapter", arrRecords.size()+"");
		return arrRecords;
	}
	
	/**
	 * This function is use to get list of article for related topic.
	 * Will return empty array if no records found for the article.
	 * @return ArrayList<Object>
	 */
	public static synchronized ArrayList<Object> getTopicwiseArticles(String topicID)
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		Articles rec = new Articles();

		String queryStmt = "SELECT chapter_article.* FROM chapter_article,article_tags WHERE article_tags.tagID = "+sqlLiteral(topicID)+" AND chapter_article.articleID = article_tags.articleID order by orderIndex";
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);
		Log.d("recieved record in getTopicwiseArticles", arrRecords.size()+"");
		return arrRecords;
	}
	
	/**
	 * This function is use to get all Interests list.
	 * Will return empty array if no records found in DB.
	 * @return ArrayList<Object>
	 */
	public static synchronized ArrayList<Object> getInterests()
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		Interests rec = new Interests();

		String queryStmt = "SELECT * FROM interest_table order by interestName asc";
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);
		
		ArrayList<Object> newRecords = new ArrayList<Object>();
		// The stored user is a JSON string under Constants.userObject. An empty string means no
		// user is saved.
		String userJSON = Global.getPreference(Constants.userObject, "");
		UserInfo _user = null;
		
		if(!userJSON.equals(""))
		{
			try {
				JSONObject tempobj = new JSONObject(userJSON);
				// The text is first parsed with JSONObject so that malformed text is caught as
				// JSONException. If it fails, _user stays null.
				_user = new Gson().fromJson(tempobj.toString(), UserInfo.class);
		
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		
		// With no saved user, the rows come back as fetched and isChecked is not touched.
		if(_user != null && !userJSON.equals(""))
		{
			// If interestIDs is null in the stored JSON, the contains call below throws.
			ArrayList<String> interestItems = _user.interestIDs;

			for(int i=0;i<arrRecords.size();i++)
			{
				Interests _inObj = (Interests)arrRecords.get(i);
				// Each row is marked checked only when its interestID is in the user's list, so
				// interests the user has not chosen are unchecked.
				if(interestItems.contains(_inObj.interestID))
				{
					_inObj.isChecked = true;
				}
				else
				{
					_inObj.isChecked = false;
				}
				newRecords.add(_inObj);
			}	
		}
		else
		{
			newRecords = arrRecords;
		}
		

		return newRecords;
	}
	
	/**
	 * This function is use to get all Media List list.
	 * Will return empty array if no records found in DB.
	 * @return ArrayList<Object>
	 */
	public static synchronized ArrayList<Object> getMediaResource()
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		MediaResources rec = new MediaResources();

		// Only media rows flagged isUpdated = 1 are returned.
		String queryStmt = "SELECT * FROM media_resources WHERE isUpdated = 1";
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);
		Log.d("recieved record in updated media", arrRecords.size()+"");
		return arrRecords;
	}
	
	/**
	 * This function is use to get list of topic for related article.
	 * Will return empty array if no records found for the article.
	 * @return ArrayList<Object>
	 */
	public static synchronized ArrayList<Object> getArticlewiseTopics(String articleID)
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		Topics rec = new Topics();

		// An article with no tags gives an empty list.
		String queryStmt = "SELECT tag_master.* FROM tag_master,article_tags WHERE tag_master.tagID = article_tags.tagID AND article_tags.articleID = "+sqlLiteral(articleID);
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);
		Log.d("recieved record in article wise topics", arrRecords.size()+"");
		return arrRecords;
	}
	
	
	/**
	 * This function is use to get SiteData for related keyName.
	 * Returns the first matching record, or null when none matches.
	 * @return SiteData
	 */
	public static synchronized SiteData getSiteData(String keyName)
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		SiteData rec = new SiteData();

		// The key is matched by LIKE, so "%" and "_" in keyName act as wildcards. Only single
		// quotes are escaped.
		String temp = "SELECT * FROM site_data WHERE keyName LIKE '%s'";
		String queryStmt = String.format(temp,escapeSql(keyName));
		Log.d("query", queryStmt);
		// This second String.format runs the built query as a format string, so a "%" in keyName
		// can throw here.
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);
		// If no row matches, null is returned, and the screens show that no data is available.
		// With several matches, only the first is returned.
		return arrRecords.size() > 0 ? (SiteData) arrRecords.get(0) : null;
	}
	
	
	/**
	 * This function is use to check whether particular article is bookmarked or not !
	 * @return boolean TRUE if article is bookmarked else false
	 */
	public static synchronized boolean isArticleBookmarked(String articleID)
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		ArticleBookmark rec = new ArticleBookmark();

		// Through the join, a bookmark whose article is missing from chapter_article counts as not
		// bookmarked.
		String queryStmt = "select chapter_article.*,bookmark_article.timeStamp from chapter_article,bookmark_article where chapter_article.articleID = bookmark_article.articleID and bookmark_article.articleID = "+sqlLiteral(articleID);
		String strQuery = String.format(queryStmt);
		arrRecords = DBConnect.fetchAllRows(strQuery, rec);

		return (arrRecords.size() != 0);
	}


	/**
	 * This function is use to search in DB.
	 * Will return empty array if no records found in DB for the search value.
	 * @return ArrayList<Object>
	 */
	
	/***************************Search Data****************************/
	
	
	public static synchronized ArrayList<Object> getSearchedDataChapters(String searchVal)
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		Chapters rec = new Chapters();

		// Only quotes are escaped, so "%" or "_" typed by the user still act as LIKE wildcards. A
		// null value yields the text "null" in the pattern.
		searchVal = escapeSql(searchVal);
		// The search matches a substring in either the title or the introduction, so a chapter is
		// returned once even if both columns match.
		String queryStmt = "SELECT * FROM chapter_info WHERE chapterTitle LIKE '%"+searchVal+"%' OR chapterIntroduction LIKE '%"+searchVal+"%'";
		Log.d("Search query", queryStmt);
		arrRecords = DBConnect.fetchAllRows(queryStmt, rec);

		return arrRecords;
	}
	
	public static synchronized ArrayList<Object> getSearchedDataTopics(String searchVal)
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		Topics rec = new Topics();

		searchVal = escapeSql(searchVal);
		String queryStmt = "SELECT * FROM tag_master WHERE tagValue LIKE '%"+searchVal+"%'";
		arrRecords = DBConnect.fetchAllRows(queryStmt, rec);

		return arrRecords;
	}
	
	
	/**
	 * This function is use to search in DB.
	 * Will return empty array if no records found in DB for the search value.
	 * @return ArrayList<Object>
	 */
	public static synchronized ArrayList<Object> getSearchedDataAuthors(String searchVal)
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		Authors rec = new Authors();

		searchVal = escapeSql(searchVal);
		String queryStmt = "SELECT * FROM book_authors WHERE authorName LIKE '%"+searchVal+"%' OR authorDesignation LIKE '%"+searchVal+"%'  order by orderIndex";
		Log.d("Search query", queryStmt);
		arrRecords = DBConnect.fetchAllRows(queryStmt, rec);

		return arrRecords;
	}
	
	public static synchronized ArrayList<Object> getSearchedDataArticles(String searchVal)
	{
		ArrayList<Object> arrRecords = new ArrayList<Object>();
		Articles rec = new Articles();
		searchVal = escapeSql(searchVal);
		String queryStmt = "SELECT * FROM chapter_article WHERE articleHeading LIKE '%"+searchVal+"%' OR articleDescription LIKE '%"+searchVal+"%'";
		arrRecords = DBConnect.fetchAllRows(queryStmt, rec);

		return arrRecords;
	}

	/**
	 * Doubles single quotes so a search value stays inside its SQL string literal.
	 */
	private static String escapeSql(String value)
	{
		// For example, O'Brien becomes O''Brien. Null passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Writes a value as a quoted SQL string literal.
	 */
	private static String sqlLiteral(String value)
	{
		// A null value becomes unquoted NULL, and an equality test against NULL matches no rows.
		return value == null ? "NULL" : "'" + escapeSql(value) + "'";
	}

	/**
	 * This function is use to remove the bookmark of an article.
	 * @return boolean whether deleted or not 
	 */
	public static synchronized boolean removeArticleBookmark(String articleID)
	{
		// The ID is passed as a bound argument, not spliced into the SQL text, so no escaping is
		// needed.
		return DBConnect.removeBookmark("bookmark_article","articleID = ?", new String[]{ articleID });
	}
	
	public static synchronized boolean updateChapterReadFlag(String chapterID)
	{
		return DBConnect.updateReadFlags("chapter_info","chapterID = ?", new String[]{ chapterID });
	}
	
	public static synchronized boolean updateMediaResourceFlag(String resourceID)
	{
		return DBConnect.updateReadFlags("media_resources","resourceID = ?", new String[]{ resourceID });
	}
	
	public static synchronized boolean updateArticleReadFlag(String articleID)
	{
		return DBConnect.updateReadFlags("chapter_article","articleID = ?", new String[]{ articleID });
	}
	
	public static synchronized boolean updateTopicReadFlag(String tagID)
	{
		return DBConnect.updateReadFlags("tag_master","tagID = ?", new String[]{ tagID });
	}
	
	public static synchronized boolean updateAuthorReadFlag(String authorID)
	{
		return DBConnect.updateReadFlags("book_authors","authorID = ?", new String[]{ authorID });
	}
}
