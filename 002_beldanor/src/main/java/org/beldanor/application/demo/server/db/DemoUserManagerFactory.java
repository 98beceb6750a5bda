/*
 * Acts as an in-memory user store holding two fixed accounts built in the constructor: ids "1" and
 * "2", each in profile and group "default". Authentication and lookup test user1 first, then
 * user2. The store, delete and logout operations have empty bodies.
 */
package org.beldanor.application.demo.server.db;

import org.openmobileis.common.user.User;
import org.openmobileis.common.user.UserAlreadyExistException;
import org.openmobileis.common.user.UserManagerFactory;
import org.openmobileis.common.user.UserNotFoundException;
import org.openmobileis.common.util.collection.Array;
import org.openmobileis.common.util.exception.ServiceException;

public class DemoUserManagerFactory implements UserManagerFactory {

	
	private User user1 ;
	private User user2 ;

	/**
	 * Holds user1 and user2 in that order; getAllUsers returns this same Array object rather than
	 * a copy.
	 */
	private Array users;
	
	public DemoUserManagerFactory(){
		users=new Array();
		user1= new User();
		user1.setId("1");
		user1.setLogin("toto");
		user1.setPassword("toto");	
		user1.setProfil("default");
		user1.setGroup("default");
		
		users.add(user1);
		user2= new User();
		user2.setId("2");
		user2.setLogin("tata");
		user2.setPassword("tata");
		user2.setProfil("default");
		user2.setGroup("default");
		users.add(user2);
	}
	
	@Override
	public String authenticateUser(String login, String pass)
			throws ServiceException, UserNotFoundException {
		
		// Both login and password must match; for example ("tata","tata") fails the first test and
		// returns "2". A null login throws NullPointerException instead of UserNotFoundException.
		if ( login.equals(user1.getLogin()) && pass.equals(user1.getPassword())){
			return user1.getId();
		}
		else if (login.equals(user2.getLogin()) && pass.equals(user2.getPassword())){
			return user2.getId();
		}
		
		throw new UserNotFoundException(new StringBuffer("Bad authentication for login :").append(login).toString());
	}

	@Override
	public Array getAllUsers() {
		return users;
	}

	/**
	 * Empty because no per-session state is kept here.
	 */
	@Override
	public void logoutUser(String userid) throws ServiceException {
		
	}

	@Override
	public void storeUser(User user) throws ServiceException,
			UserAlreadyExistException {
			
	}

	@Override
	public User getUser(String userID) throws ServiceException,
			UserNotFoundException {
		// Matches on id only; for example "2" returns user2, while "3" reaches the
		// UserNotFoundException below. A null userID throws NullPointerException.
		if (userID.equals(user1.getId())){
			return user1;
		}
		else if (userID.equals(user2.getId())){
			return user2;
		}
		
		throw new UserNotFoundException(new StringBuffer("No user found for Id :").append(userID).toString());
		

	}

	@Override
	public void deleteUser(String userID) throws ServiceException,
			UserNotFoundException {
			
	}

}
