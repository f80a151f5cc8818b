package net.bravito.tranquilien.entities;

import java.io.Serializable;
import java.util.Calendar;

/**
 * All three fields are private and non-transient, so they all belong to the serialized form.
 * Renaming or retyping them changes that form.
 */
public class UserTokens implements Serializable
{
	private Calendar _nextUserTokenUpdate;
	private String _userToken;
	private String _lifeTimeToken;
	
	public UserTokens()
	{
	}
	
	/**
	 * @return the nextUserTokenUpdate
	 */
	public Calendar getNextUserTokenUpdate()
	{
		return _nextUserTokenUpdate;
	}
	
	/**
	 * @param nextUserTokenUpdate the nextUserTokenUpdate to set
	 */
	public void setNextUserTokenUpdate(Calendar nextUserTokenUpdate)
	{
		this._nextUserTokenUpdate = nextUserTokenUpdate;
	}
	
	/**
	 * @return the userToken
	 */
	public String getUserToken()
	{
		return _userToken;
	}
	
	/**
	 * @param userToken the userToken to set
	 */
	public void setUserToken(String userToken)
	{
		this._userToken = userToken;
	}
	
	
	/**
	 * @return the lifeTimeToken
	 */
	public String getLifeTimeToken()
	{
		return _lifeTimeToken;
	}
	
	/**
	 * @param lifeTimeToken the lifeTimeToken to set
	 */
	public void setLifeTimeToken(String lifeTimeToken)
	{
		this._lifeTimeToken = lifeTimeToken;
	}
}
