package fr.ellevia.cri.javaclient;

import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSDictionary;
import com.webobjects.foundation.NSLog;
import com.webobjects.foundation.NSMutableArray;
import com.webobjects.foundation.NSMutableDictionary;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Static class used for useful manipulation into an URL
 *
 */
public class CRIUrlManipulation {
	/**
	 * Retourne la liste des paires de clé/valeur au sein de l'url.
	 * @param anUrl
	 * @return NSArray : Liste des paires cl/vl
	 */
	public static NSArray queryList(URL anUrl){
		String parametres=anUrl.getQuery();
		// "a=1&b=2" gives ["a=1", "b=2"].
		return NSArray.componentsSeparatedByString(parametres,"&");
	}


	/**
	 * Retourne le dictionnaire correspondant à la liste des paires clés/valeurs
	 * @param anUrl
	 * @return le dictionnaire des paires clés/valeurs, ou null en cas d'erreur
	 */
	public static NSDictionary queryDictionary(URL anUrl){

		NSMutableDictionary dico =new NSMutableDictionary();
		NSArray queryList=CRIUrlManipulation.queryList(anUrl);
		
		int i;
		
		for (i=0;i<queryList.count();i++){
			// Each pair must split into exactly two parts. "a" or "a=b=c" makes the whole result
			// null. Values are not URL-decoded, and a repeated key keeps its last value.
			NSArray currentCouple= NSArray.componentsSeparatedByString((String)queryList.objectAtIndex(i),"=");
			if(currentCouple.count()!=2){
				NSLog.out.appendln("CRIUrlManipulation.queryDictionary() - " +
						"Erreur : plus de deux elements dans une paire cle/valeur.");
				return null;
			} else{
				String currentKey=(String)currentCouple.objectAtIndex(0);
				String currentValue=(String)currentCouple.objectAtIndex(1);
				dico.takeValueForKey(currentValue,currentKey);
			}
		}
		
		if(i!=queryList.count()){
			NSLog.out.appendln("CRIUrlManipulation.queryDictionary() - " +
					"Erreur : une erreur est survenue dans l'analyse des paires cles/valeur");
			return null;
		}
		
		return dico;
	}
	
	/**
	 * Retourne une URL correspondant à l'url passée + un nouveau query.
	 * @param anURL
	 * @param queryDico
	 * @return la nouvelle URL
	 * @throws MalformedURLException
	 */
	public static URL urlWithNewQuery(URL anURL, NSDictionary queryDico) throws MalformedURLException{
		NSMutableArray queryArray=new NSMutableArray();
		StringBuffer newURLString=new StringBuffer();
		
		// On récupère les valeurs de chaque partie de l'URL à manipuler si elles sont nulles
		// on les remplace par la chaine vide
		String port,protocole,userInfo,host,path,ref;

		// Port absent : chaine vide
		port=anURL.getPort()==-1?"":":"+String.valueOf(anURL.getPort());
		protocole=anURL.getProtocol();
		userInfo=anURL.getUserInfo();
		host=anURL.getHost();
		path=anURL.getPath();		
		ref=anURL.getRef();
		
		NSArray allKeys=queryDico.allKeys();
		NSArray allValues=queryDico.allValues();
		
		int x;
		// Keys and values are paired by index and joined without URL encoding.
		for(x=0;x<allKeys.count();x++){
			queryArray.addObject(allKeys.objectAtIndex(x).toString()+"="+allValues.objectAtIndex(x));
		}
		
		String queryString=queryArray.componentsJoinedByString("&");
		
		newURLString.append(protocole==null?"":protocole+"://");
		newURLString.append(userInfo==null?"":userInfo+"@");
		newURLString.append(host==null?"":host);
		newURLString.append(port==null?"":port);
		newURLString.append(path==null?"":path);
		// The old query is always dropped. An empty dictionary gives a URL with no "?" at all.
		newURLString.append(queryString==null||queryString.equals("")?"":"?"+queryString);
		newURLString.append(ref==null?"":"#"+ref);
		
		return new URL(newURLString.toString());
	}
}
