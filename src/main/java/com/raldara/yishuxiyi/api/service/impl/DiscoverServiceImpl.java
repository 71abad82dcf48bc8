/*
 * Wraps DiscoverEngine lookups for art, artists and topics in ResponseImpl objects. Each method
 * makes a fresh DiscoverEngine and calls one engine method with its arguments unchanged. It then
 * returns a response whose OK flag is true only when the engine gave a non-null result, which is
 * stored as data. Every method here follows this null-check pattern. Engine exceptions are not
 * caught and propagate to the caller.
 */
package com.raldara.yishuxiyi.api.service.impl;

import android.content.Context;

import com.raldara.yishuxiyi.api.service.IService;
import com.raldara.yishuxiyi.api.service.ResponseImpl;
import com.raldara.yishuxiyi.domain.Art;
import com.raldara.yishuxiyi.domain.PagingList;
import com.raldara.yishuxiyi.domain.mine.Artist;
import com.raldara.yishuxiyi.domain.topic.Topic;
import com.raldara.yishuxiyi.engine.impl.DiscoverEngine;
import com.raldara.yishuxiyi.exception.NetException;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class DiscoverServiceImpl implements IService
{

	/**
	 * categories is handed to the engine as given; a null or empty list is not checked here, and
	 * keyword is likewise forwarded unchanged.
	 */
	public ResponseImpl discoverArtByCategory(Context context, List<Integer> categories, long startIdx, long pageSize, String keyword)
			throws NetException, IOException, JSONException {
		DiscoverEngine engine = new DiscoverEngine();
		PagingList<Art> result = engine.discoverArtByCategory(context,categories,startIdx,pageSize, keyword);
		ResponseImpl response = new ResponseImpl();
		if (result != null)
		{
			response.setData(result);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}


	/**
	 * Takes the same inputs as discoverArtByCategory minus keyword; this layer adds no ordering or
	 * randomness of its own.
	 */
	public ResponseImpl discoverArtByRand(Context context, List<Integer> categories, long startIdx, long pageSize)
			throws NetException, IOException, JSONException {
		DiscoverEngine engine = new DiscoverEngine();
		PagingList<Art> result = engine.discoverArtByRand(context,categories,startIdx,pageSize);
		ResponseImpl response = new ResponseImpl();
		if (result != null)
		{
			response.setData(result);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}


	/**
	 * types is a single String, not a list like the categories above, and is passed through
	 * without parsing.
	 */
	public ResponseImpl getAuthoristListByType(Context context, String types, long start, long limit, String keyword) throws NetException,
			IOException, JSONException {
		DiscoverEngine engine = new DiscoverEngine();
		PagingList<Artist> result = engine.getAuthoristListByType(context,types,start,limit,keyword);
		ResponseImpl response = new ResponseImpl();
		if (result != null)
		{
			response.setData(result);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}


	/**
	 * artStatus is a long filter, forwarded untouched along with the author id and the paging
	 * bounds.
	 */
	public ResponseImpl getArtListByAuthorId(Context context, long artStatus, long authorId, long start, long limit) throws NetException,
			IOException, JSONException {
		DiscoverEngine engine = new DiscoverEngine();
		PagingList<Art> result = engine.getArtListByAuthorId(context,artStatus,authorId,start,limit);
		ResponseImpl response = new ResponseImpl();
		if (result != null)
		{
			response.setData(result);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}



	/**
	 * An empty page from the engine is still non-null and so is still marked OK; only null yields
	 * failure.
	 */
	public ResponseImpl getTopicList(Context context, long start, long limit, String keyword) throws NetException,
			IOException, JSONException {
		DiscoverEngine engine = new DiscoverEngine();
		PagingList<Topic> result = engine.getTopicList(context,start, limit, keyword);
		ResponseImpl response = new ResponseImpl();
		if (result != null)
		{
			response.setData(result);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}


	/**
	 * No user id is passed in; the only other input the engine gets is the Context.
	 */
	public ResponseImpl getFocusTopicsByUserId(Context context, long start, long limit) throws NetException, IOException, JSONException {
		DiscoverEngine engine = new DiscoverEngine();
		PagingList<Topic> result = engine.getFocusTopicsByUserId(context,start,limit);
		ResponseImpl response = new ResponseImpl();
		if (result != null)
		{
			response.setData(result);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}


	/**
	 * This has the same signature as BuyServiceImpl.getArtDetail but goes through DiscoverEngine.
	 */
	public ResponseImpl getArtDetail(Context context, long auctionArtId) throws NetException, IOException, JSONException {
		DiscoverEngine engine = new DiscoverEngine();
		Art art = engine.getArtDetail(context,auctionArtId);
		ResponseImpl response = new ResponseImpl();
		if (art != null)
		{
			response.setData(art);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}

	/**
	 * A null Artist gives a not-OK response with no data set here.
	 */
	public ResponseImpl getAuthor(Context context, long authorId) throws NetException, IOException, JSONException {
		DiscoverEngine engine = new DiscoverEngine();
		Artist artist = engine.getAuthor(context,authorId);
		ResponseImpl response = new ResponseImpl();
		if (artist != null)
		{
			response.setData(artist);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}

	public ResponseImpl getTopic(Context context, long topicId) throws NetException, IOException, JSONException {
		DiscoverEngine engine = new DiscoverEngine();
		Topic result = engine.getTopic(context,topicId);
		ResponseImpl response = new ResponseImpl();
		if (result != null)
		{
			response.setData(result);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}
	
	/**
	 * This is a separate engine call from getTopic with the same id argument; the response shape
	 * is identical.
	 */
	public ResponseImpl getTopicForEdit(Context context, long topicId) throws NetException, IOException, JSONException {
		DiscoverEngine engine = new DiscoverEngine();
		Topic result = engine.getTopicForEdit(context,topicId);
		ResponseImpl response = new ResponseImpl();
		if (result != null)
		{
			response.setData(result);
			response.setOk(true);
		}
		else
		{
			response.setOk(false);
		}
		return response;
	}

}
