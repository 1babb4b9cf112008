/*
 * Runs one manual pass over a base64 PKCS#7 envelope against a configured signing server client.
 * The envelope is first decoded and checked locally by two static helpers: one compares the DER
 * length header with the byte count, and the other compares the bytes after the header with a
 * fixed 12-byte table. Both helpers print their results without stopping the run. Then, on the
 * client obtained from SecurityEngineDeal, the code looks up the certificate for the ID and checks
 * an unrelated detached signature. Last, it decrypts the envelope, verifies the attached P7 that
 * the decryption yields, and pulls content from that P7.
 */
package cn.org.bjca.client.test.YDZHTB;

import cn.org.bjca.client.exceptions.ApplicationNotFoundException;
import cn.org.bjca.client.exceptions.CommonClientException;
import cn.org.bjca.client.exceptions.InitException;
import cn.org.bjca.client.exceptions.ParameterInvalidException;
import cn.org.bjca.client.exceptions.ParameterOutRangeException;
import cn.org.bjca.client.exceptions.ParameterTooLongException;
import cn.org.bjca.client.exceptions.SVSConnectException;
import cn.org.bjca.client.exceptions.UnkownException;
import cn.org.bjca.client.security.SecurityEngineDeal;
import cn.org.bjca.client.utils.ArrayByteUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * The class holds no state; main and the two static helpers share only the byte arrays passed
 * between them.
 */
public class YDVerifyP7 {
	/**
	 * Every client failure propagates out of main as one of the declared exceptions, so any
	 * failing step ends the run with no cleanup.
	 */
	public static void main(String args[]) throws SVSConnectException, ApplicationNotFoundException, InitException, ParameterTooLongException, ParameterInvalidException, UnsupportedEncodingException, CommonClientException, ParameterOutRangeException, UnkownException {
		
		// This one identifier is used twice: for the certificate lookup and as the key selector
		// when the envelope is decrypted.
		String ID = "9AH2201707060000047299";
		// The envelope is used three times: for the two local header checks, as the input to
		// decryption, and as the first value held by encString.
		String p7tmpString ="MIILPQYKKoEcz1UGAQQCA6CCCy0wggspAgEAMYHxMIHuAgEAMF0wTzELMAkGA1UEBhMCQ04xHzAdBgNVBAoMFjlBSDIyMDE3MDcwNjAwMDAwNDcyOTkxHzAdBgNVBAsMFjlBSDIyMDE3MDcwNjAwMDAwNDcyOTkCCjsQ4MWQxLC3Qo8wDQYJKoEcz1UBgi0DBQAEezB5AiAJS/+r1J8jpT8eNW92Weu4gdDblf/sjQBKExVxCtpM+gIhAKugQnqqDW9MwbHGQGVeH+2gKMphi/RzsO5seLYsQiEbBCD9HtM05yRDjR6wSL08yK0I8lhEwFFVxNc1murCcJ8ISQQQTHVuYUppIs/TH2K/ib2bGjCCCi4GCiqBHM9VBgEEAgEwHAYIKoEcz1UBaAIEEKHzm2mWzN2/NTFxufgfA6GAggoAmiQjE/1sfvlv7oUYgepM+OkELI6vPKWW5bc9hPIDFdAdv6+tPEUSXCN3MC7PeI7D3tDDb/7FQI6kqibLRkoXnnbtBCy/7fgvEScMKesWUpBBy52pZGXz7Kx2WgTqMEKsLb+fRF5rgERPeRCWf4vVs21oKOddDYo2cKqtiNldDk7c3hrkm3scbFcyrCqC4cJw+Mv5jEVIMHa+Cvt3K09ukiya6RU49nwnNjDOGFwAZzW9S1aYrYgdpLKcGV5UxHNcyJ9jTZgOuLZuhRAz12rigN+tbfkDe4HvsOTS70cCQw4CphAOvD9OlycqJvVcYK6dP451aHgdeIH109+jOtuFUx9oKwbIpEltMKZUzSMcmkgk0wPZr/So1qPs8dh//VTRlOMxfyLvUUcIoJH7P+fDs3zJHIRhC6FodvikfaSc37y3AsR8/R1p1MllOvySI90JdvDJTlYRi+eKnfr87Yr7/g96VwOpGxhFfnNdZ/jgMQoTIz9w1MqENFAdvY7cFCaKBYhLwrewqfelu5Y53kZl3Dz3/pgSef3iRUz8OX3zBt8a9RvrRMwsRHOGZi8vOLQyKKKs6DhPtEr7M5dlmuefA7IGlE3z4hfbb5kBQcGj+6TNm20MYjfVCwvY6ZzQSCQA9NRc/SXu++WVK+Mtj9Gpbof/TYv4gGo6318XUwEuLS4TsUCozYeQPn7Q1w+iHOgM8ICnBxd3f+J8Du4SnwgmFrK6JAIrtYlnuCJo0fVZ5OlI2fhp0fK+ZF7CiJi6oUSFmoRbvxsQze6s4MffWyAzHONHK9myi98AV7rQYTDThH0YWJ59l9a1NfLV6FXflCkQ21vtkzPSGSCURs8lsgkTXN/yJDULTHSQuLMkjicEQOqrseStfBOf3dyQfiYjixvm4QXQWr1OtJI548CFsrlTl/8J7nboZDBy1AtcrsZcxevEK6D2jE10XP0nqrhQyfSqCcj37NsPZazSn3DXiHr4ZJwcbH/BTR5OdmDu/nw7mgtEKolc8zeOL3LZaNlcelIFfoWEODLWppTRCEXCZpJ3aqRg+pCx8oNrJVQaq1HPj+3W2iZDMrX/p2kqRDQo6aHasHeQCQS3uHO7iFcKciWFBnMsNBKpHCLHxjALnKpAJd51jEDVmHB01Jbr289LY+6mb6P/uNGacWHm5p3HkldqnRNd53GdYoHa6u1jzMpSVUxSZwcC6OHkxy5yHqVdzGPBoonRfGMnps+HdjeGy8A93PsEANGxxjYzoc89+DKphBl7NJxcfNBtMYFtXyVLs8Sc5xp3kUkGT6liK/dWPAOqwt/978/0pzbq7zuOVv49zFIBQrxi53hMOMrpBLRvqbxkWIpfGcQLigXQh3WhlU1gPMlZPBwGogNWm8SWt0DQZax4f2aFu8J8pbmyOyzHxbK3bOeiq6wu2eKbCj8304vQGC+SiRJxcJPtDE8AqRg/PyGRQvXe9LkkJ9/qwUrFCTQCNK58YkZ4tZ2+mUeskomHNvpY4FU641++Cp0BvVX89fuAuzJVo3EcNgz6jchZEgNPpDn0CRGYs2ig6m4KngkgQz0Drmrn633Y1/ZF39RxwhiCK9zTdpMeIcYnU41ZL6QpdUp91lspdMU0Zf/lpui1sbBn+UdyLv10mJfwkmwPH7W01LdZuGNzOU07SaV3NjO8eCf195n1mnSQeOTsFlmEUO33sq4qxKxaIcqpuTTvXRl8yILB6wyxgEw4k3JNUi5DMru8IyTOj8KQHZ8EyOU+aJgG74tvpUiZs0iCknJB9ii7toWisbCXfJOA6twJbviwOgbkvNm/GdtnEwoiZPFNGMogRlxl7qbIx1Bo0nu/LLWHRp9bZWWv6CmHS29O+60M3hYLHIfgZyRJYuoJxOyexqrVllZTY7U2bdLfLuMviBoJ7hXXr4hBXkdNb5liL+VTFRH++85NPq/jVXtZbzw9B1vplNsDycqJQnmIuiHXooj2qF4TqFt+yVazPB3bUPaJCjf06w97q4j+VKgp5pAchMeintqFJzyLTsve5nN0jFKKWAe8ulghwijaa7G+W5kXSqtpEzkVHzf1nWHZX7dxb5bI9p0ehRUYcgNsi/tH/+8+YUn47aDg0ArOA09uA7OuBrVPmbOkAyuCeDr9H73QSH9Ol2W6FiEFSQY6LpYw+jQsD8wIN84m+GMg6BW9P9qhzxLFNthbczIsUatumaw+cH2y0Nb+MGLDgzjq4JUel5b86raa/9CPqglEc3qQ1Clh9HQsfFbP3n2GA5yq51mPfIpCjTqRN0QtMWTn6fciug9ctgzEDg3kFU2CnLoMHl+slQB1TYezpvg/ExHmvtv8iDsgorFTSvyVAkzXa/e0r9CXGQ50ng6D9tOCdu82Un4P2nhV8Op61xuPQxn4oKzpq4vt3rN+He2bJPMU7iLNyAOZEHeZRdBn2wPMiLIU2cOz5+lJlNS1SnBRiaOzXC8yc6Pa0t86tkwedbGgjlyCyWcIB01yH1CBmu+a6iE/5IqsGQQj6vNe8U31FgBDGt8rs7Cez9JfVW79I+2XjE55on0OVpoZ4IjU6TBQ+yFUNnH5y+Jj11c046ijqsKTEUy5uxk4zHaR0o5WEDql+4iG8J0sZxoXOUhzIClCxBCC6IEC1OgtEboYb3nQbTML5hNxxQRhTfoXEFpClF0WNYFHsMUE0JkadIHIqU+XCh8nroROsLiVQRzh6bhXg5gxAh7nQXoBE9Op4XFayccbOPRp5+3d0puxIRhdgbZp4lI70aDllvQppu8LUhtsjN0p/HauTm4U1qaO5MKYiExpQh+kvhLk+4HjdTkqmoTuEQELi2feyqMkkYZAvh7+xqThc7tLnC1eXu3mtFBbkcjvH2zIYp96Tz6Urbxe/ptTpqBJK7sW+VrNVby8NonvVhJYtei/K1JOyNttZ9nEku+3uREifLTjLeV3ea6pI1R3rVLpUE1LCL1Ogi2r3qEIoFXuh2mXmy+xRHOEPMCXEaMIgicoeNMq7vuTrRgtT0th6v+kijktTJa6mcm6LZmxNL8AIbo3LYNrXSuZmCdP12s2E8PIoxP+JV7cO8uySmB5cI43g755wdl3am4r0JcJ6QD6IHKbQmt9+GbId+qqqMLjPeQpsz4bkmZoSm0T5QNl8/6JMfRM1VcAD5V6+C5CYPzQSI2nNNXGeyMH8q6fLJ3hig1JwKuTDeAw+YEXS5fwQpeD/E2EEqe6p6DW3ijYrulw1SShQA8DB0ZpG3NQgLdkcU5qFAqFYYINKKv2gFdMmNntXAXDXzGxa5iAxhbLHb45yh0MuPiMXlZlvXx18QJv0NiVkJNGYa+lKGZ2JB+eJrp67SFUvLb/MqDxcODajOBhDAMBAyEoVqC8PoSHVCuu9dDKSmFbGNqfJas48XtYYZGfMK2t6F0MsfRNvQwyRUp+yTyoKw==";
		String p722="MIIF0gYKKoEcz1UGAQQCAqCCBcIwggW+AgEBMQ8wDQYJKoEcz1UBgxECBQAwDAYKKoEcz1UGAQQCAaCCBNQwggTQMIIEd6ADAgECAgoaEAAAAAAAVxbsMAoGCCqBHM9VAYN1MEQxCzAJBgNVBAYTAkNOMQ0wCwYDVQQKDARCSkNBMQ0wCwYDVQQLDARCSkNBMRcwFQYDVQQDDA5CZWlqaW5nIFNNMiBDQTAeFw0xNzA3MDMxNjAwMDBaFw0xODA4MDcxNTU5NTlaMIHQMRMwEQYDVQQpDAozMTU2MDk0Mi03MTMwMQYDVQQDDCrnpo/lu7rnq4vor5rkv6Hovr7nlLXlrZDnp5HmioDmnInpmZDlhazlj7gxMzAxBgNVBAsMKuemj+W7uueri+ivmuS/oei+vueUteWtkOenkeaKgOaciemZkOWFrOWPuDENMAsGA1UECgwEQkpDQTEzMDEGA1UECgwq56aP5bu656uL6K+a5L+h6L6+55S15a2Q56eR5oqA5pyJ6ZmQ5YWs5Y+4MQswCQYDVQQGDAJDTjBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABM+x9QdLIPEwcQmdYsDT5LfSMUk9JwcBBatyRbr0WYieBOZFBRs0sl1XXN9B/AWd1NyT7ZmB7yE1K7Sm3H6qRYCjggLCMIICvjAfBgNVHSMEGDAWgBQf5s/Uj8UiKpdKKYoV5xbJkjTEtjAdBgNVHQ4EFgQUPpBGuz2+fTAVUApki3WTaHBAKIcwCwYDVR0PBAQDAgbAMIGdBgNVHR8EgZUwgZIwYKBeoFykWjBYMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTENMAsGA1UECwwEQkpDQTEXMBUGA1UEAwwOQmVpamluZyBTTTIgQ0ExEjAQBgNVBAMTCWNhMjFjcmwyODAuoCygKoYoaHR0cDovL2NybC5iamNhLm9yZy5jbi9jcmwvY2EyMWNybDI4LmNybDAcBgoqgRyG7zICAQEBBA4MDEpKMzE1NjA5NDItNzBgBggrBgEFBQcBAQRUMFIwIwYIKwYBBQUHMAGGF09DU1A6Ly9vY3NwLmJqY2Eub3JnLmNuMCsGCCsGAQUFBzAChh9odHRwOi8vY3JsLmJqY2Eub3JnLmNuL2NhaXNzdWVyMGwGA1UdIARlMGMwMAYDVR0gMCkwJwYIKwYBBQUHAgEWGyBodHRwOi8vd3d3LmJqY2Eub3JnLmNuL2NwczAvBgNVHSAwKDAmBggrBgEFBQcCARYaaHR0cDovL3d3dy5iamNhLm9yZy5jbi9jcHMwEQYJYIZIAYb4QgEBBAQDAgD/MBoGCiqBHIbvMgIBAQgEDAwKMzE1NjA5NDItNzAcBgoqgRyG7zICAQICBA4MDEpKMzE1NjA5NDItNzAfBgoqgRyG7zICAQEOBBEMDzEwMjAwMDAwNTcwODk1NzAcBgoqgRyG7zICAQEEBA4MDEpKMzE1NjA5NDItNzAlBgoqgRyG7zICAQEXBBcMFTFAMjE1MDA5SkowMzE1NjA5NDItNzAYBggqgRzQFAQBBAQMDAozMTU2MDk0Mi03MBQGCiqBHIbvMgIBAR4EBgwEMTA4MzAKBggqgRzPVQGDdQNHADBEAiAX/2QaaozS0bFSEIvUuSbI3/ylsKwLQRzpacDJRApslwIgJKNsMnRhuQJ5kFAKaJuaaGFDa/BQOorE6tqOdJgS+moxgcEwgb4CAQEwUjBEMQswCQYDVQQGEwJDTjENMAsGA1UECgwEQkpDQTENMAsGA1UECwwEQkpDQTEXMBUGA1UEAwwOQmVpamluZyBTTTIgQ0ECChoQAAAAAABXFuwwDQYJKoEcz1UBgxECBQAwDQYJKoEcz1UBgi0BBQAERzBFAiBSAC5+mdlFyqHGlZFCEItpBYVh/7MWoBxD80SshodRZAIhAKIcQIkyC7BgPp7Ot2PAlUQ36Vu3+GfD0nNBReA6s6jh";
		// Used only as the first argument of the detached-signature check; it is decoded there and
		// never checked by the local helpers.
		String ecpcString = "MIILDQYKKoEcz1UGAQQCA6CCCv0wggr5AgEAMYHxMIHuAgEAMF0wTzELMAkGA1UEBhMCQ04xHzAdBgNVBAoMFjlBSDIyMDE3MDcwNjAwMDAwNDcyOTkxHzAdBgNVBAsMFjlBSDIyMDE3MDcwNjAwMDAwNDcyOTkCCjsQ4MWQxLC3Qo8wDQYJKoEcz1UBgj6IPMECykU1MlFQNhE6rCaBGiuI4LDySBzHJxm3oOxdQCShjdn+8KmkPuWuAPjuVWpLt2tBNLH50hNZ5roKKr9JOYPNQ+06D00zuxqFKMVie0BYhIfK3sqxWZAMvHjKIZVjr5SgwLZVneiKBq+12oLPnjree8E2N8N/owvghVc+QGIXPi4AFudNAX4HEuIRMoRaCGJMOsNnq3NEjFNFDYsxJZD/l/8bFTrtFTlvheLVnlvAne2CRlyVsdMoofhCcLzt12siR0kB9RGQlaQNQAIriL/f0UBW0NomJxuy3apNkiXUJoJL7ukbOvBMiYmJ8TKK8Hl/bkW1LU8z144UyodprgNn1Ar+ztE5aNbZKY0PwvsOa7NbVDc79JckurQU2L+/DMSwoy/hRL9TbBJVtrHTB9TDQ6oRVu/38KftqhHPgQUZ6G92RuxHAb1LGWFxioNF3gxkmxk5o9RJFg6EG6fK5M+EZlc/XEein1eEJX/3jKlLiFYJjmcS1piG3JkflvW3nvYNgE/QHuvEpLouq8DAkKk0KoDR6gxLMKQsBkapL7PHFdRcqn20y9kkbt4p989/kE5HRfYGVbceCiOAULBmfQEaZM0Q8gbxh3k+rBCEijCsu4tl1D82GtQSOuhwHkh06Eo8hKh6kuev9pUU/JF1mfr08x1PkQuW0EIEfHKIKoHS2uW0wHjII58GoRrnU8Pk3gYFGKzbnNx+awFHT4+4rMFnaeOr9fqKZUR3Hbqx8MPgwnfvfSMjBD8IP6mlcjo+8zdAKRv9J6ch0ssNAs8hWOL0j2C1uSpjfgwVtT3bbobOB+qLDu9DnZXgCHv/ZDzsEn2pwYAoXpVfX7+sz+cd8b9Mjw5onSboNgkM354yyUeTcHmQdVtCF1kECem4JrUoEa/Byw0GFdgsDV1GqLDpgiIZxKURUlrSsOyQcPcqE+XnQ053jYNBl7UonCId8UQFsD4XAUeXPyVeqYhndfLFW9lrFZZdnroja87RbufIFQrRrc5imLHYJn6Oa/Xpd82WdypCglbNAnjgG8RoMy8FVJdAKNsQxN7q2iGkORKtuNBlwqG0PlPkJ95C02N+/RArGjCSeyg2ClmdDZOX9FBWqGD4AcGsxii9U0i+I3rYtWLJeS/BY4t1zJKxMzwS9i9+BjqDbHB2BIhQEwgcQ0/4WX5JQbhvS0WMWwsxEbTA4GOLoEvnK2FzknG9UqpPL8TUuRUK0dplnFIssgclTO1M3zkdRaBp8dLOfREZgUflxHEnhaBc3+BL6THK4lVR3Y0JLyWDYtYBbynuAPVrL+tRHhMmBTuGGkPrR9mbVycp0OxbN3bJhoB5KV2uu/1FPEAFwW+BHDJ3QIeMfCYMSR/ZOy0nVKsgjvVYtL0JptCSsGw/SK0orYBtCRaJYJtFwYKMSCXZ03D85BDqkj29UjNFUFXWZ+5FxV1FryBXW7bJDKmfPcv2egTdRYpDc2bzMSOKUBCA0MkQDwlimEEEmnP/q8XRp6l0Ba8Q0L1C2+CQ8hZgaIm/MzXR0Ket+bak80C1R+nHIQ3Lu0tSlBpGbPFycGhxBDGaI5/LdecLzN2YppYsg1LDEheRwJs3QWdy1mDVqeMgFO55XchcMpfFgrJbT1UsUBSWE57OWPe+6Gd23y+QOVhX8h/WRebqYsWBFOEmZdQWFqC+u1dQ+RwTyIuqoBWBJGfOBiDupwK7+2XOeSmE1hc4ZADQXORLNowVZAtphdHCbdaIKFrG6FFAgBwksgdPD7sFpCT1TaWleFbmJa7qFbUl5jju+pvROci/WTT+AuXg7mq5lMPrhUFnk3dsWtvUNK8LrNyx7mfjN4yF/iv3QCWEyO1oTBqZXgOTub2HAEQoUSFLhPOjpRhjvZjqqSfbmvom4huVouWehFL9mtmaSaU9BExmCRXZZ7ZjpyT/LS2QS8tFPm7IdIIsG7aAdqU9nPu+b7EMsQTLumEVu2pG9igTSC5xPHbQaNyqGG2gQ3gU1PvPh6ErTq2HRjHmdtPN5Gc6WLBg1q7DrcgmjCJz5QQFTz7+CtuvBgYmnDFSk3Hvj3skaXoXooOTeJZTXURwsovkTsWayyevNxwvp40RZ8RB+0Gg42oxUj6yGm1jLkgWrOLdFRylZ9aUiC7ivU57T7ufP0gn8a88Y9LE5hdTfED3wb2RNAglVEutxRLgbUbOIcbuvzUozu3CZHKW1fHssT3e8Hw8IpDWJXfKMnoj1iqp8bHRmWL9MD4IObMTP6E7nNYezBIGtQEYDxpPGDjyX1EeNP6huYgFWpg33LyrFgPYmEfGaB47i2nu2dP4bmTOYlNhHFNnq3b9pMoKAbUED3YgsswN3cH9ikhC7xlZF4Y1FfOnsG1Ch+TEDyJif2HpOs6jCXlbmxZDp62wp/IgdipgXQTW/FSwE+TVf45dRHv8amqZL/xRf1n7DPn6VYJeXbRXm1y61MzYr7+SOiWxsx9NHyiUA3V8pSbV7tWLgE3P361xi4ZsFGEuGm10zi/MRSaiijLF49qiqL6p/u3P2zjTvx8qRMkJbdxEZSWDVKo69+CkZaLSDrge5bBLgEgcKcu/0srmwgLb/S1iVHIWlQ32jiPMOhSRiqSCs/KZSIc3zQhZEcDUDjd5s2Jjky+rwRLB5oURdCoU+aIdnbHA0feDGtU9I6K3FUc5tVp70ujlbyLPNB28ylbCNWUQDpORByIaQp9/by1DfeCgO2XDn3bPojUnkuyxOHkfSWDKeGBpUHazH1/2ObUKDm7QoCOfutd1oI3Xg5bn9jDUJnas/3Mvgycliheqgo0hzuETX5jSsY3dEUfBV71+CS1dVWq/skQreGibT/fykpFz0vnoRvJQlZAHdQUMAI67s8U/QaaZzY51Jmq5Dfurj0SjflpG18NAXELCmf+Mzl+VtQq/+cCfUK9avAKmYk0zPc0LmtUHpS99kLmFkUU9VaMGk1e/uYpGPi/a13lxBXEPZg7AA9KD52KaS5AvyB/Py9tWt8ODjhX9f52ZkLXtkJT+Uc+o6uIQsKA5D+J12hh7I3VvmmmsTJrP2UQktkLfODzSX2bWcgwvQ5peuGWH7ep70CLOYj5G4xNIVud+nKFuR+IQ9rUE12Psh+/eEEpiIHWeFre/Hz3P229iu/0C7apFEkOD6FcpGpz3Fsdkk9uArqE2iBetxnyqCNwZOd+EKZJn96wGusviIfcAPW0iZvFsJMxTUAj6n3lQNwAfcoWNIc+XLDTvIP1kvi/1EQJ2WGAAJKzUxAcmyRiMwnRxlk3MXgpDbr/gGrQkXy2221nRyoucwte/V/BnIWiJsIGG8avtBku48np6KBV/vJ6FH2wbN5jELPvbPYuvMzyBrk7isdZ4zxoHfDu4M8RfiPe/t+FFPDrq5IPvO2uXffmBlg80gp1RDtVdoCUR1DBqix2cE9mYULSdkWFt8shliIEhg2Q3eOXMWx4nR6jLQFZvukdQvEHr/Gq6aYHBIi//bOshl2BwSj6WY3IJc7RZPHmctS1THvoAMTqp6e/T3T2pQhPTq++Qe1gJ5ebY/eAsgHnqwKBRNq50Eq8zPIEnSJUSQwlFaDsBIu5TZy8T8PbeoB8e1T==";
		
		
		// The static profile path is set before getInstance is called, so it is already in place
		// when the named instance is requested.
		SecurityEngineDeal.setProfilePath("C:\\BJCAROOT");
		SecurityEngineDeal securityEngineDeal = SecurityEngineDeal.getInstance("SVSDefault");
		byte[] envelopeBytes = securityEngineDeal.base64Decode(p7tmpString);
		// The local checks work on the decoded bytes, not on the base64 text, because both read
		// raw DER header bytes.
		boolean ret = getValidP7Length(envelopeBytes);
		System.out.println(ret);
		boolean ret2 = getIsEnvelope(envelopeBytes);
		System.out.println(ret2);
		
		// A null certificate only prints a notice; the run continues and prints the null value on
		// the next line.
		String genCert = securityEngineDeal.getGenerateCert(ID);
		if(genCert == null) {
			System.out.println("数据库中没有查找到id为" + ID + "的证书");
		} 
		System.out.println("证书：" + genCert);
		// Stays false unless decryption returns bytes and the attached-P7 check passes.
		boolean verifyRes = false;
		// The result is only printed and does not affect the decryption that follows.
		boolean ret22 = securityEngineDeal.verifyP7DetachedSignature(securityEngineDeal.base64Decode(ecpcString), securityEngineDeal.base64Decode(p722));
		System.out.println("验证数字信封签名：" + ret22);
		byte[] decByte = null;
		// encString first holds the base64 envelope for decryption; on success it is overwritten
		// with the content taken from the decrypted P7.
		String encString = p7tmpString;
		// decrypt the envelope with the key bound to ID, then verify the resulting attached P7
		decByte = securityEngineDeal.decodeP7Envelope(ID, encString);
		// A null array and an empty array both count as a failed decryption and go to the same
		// message.
		if(decByte != null && decByte.length > 0) {
			// The decrypted bytes are turned into text with the platform default charset, so for
			// binary DER this output is only a rough view.
			System.out.println("p7="+new String(decByte));
			// The bytes are encoded back to base64 because both the attached-P7 check and
			// getP7SignatureInfo take a String.
			String p72 = securityEngineDeal.base64Encode(decByte);
			System.out.println("p7="+p72);
			verifyRes = securityEngineDeal.verifySignedDataByP7Attach(p72);
			if(verifyRes) {
				// The 4 is passed through as it stands; the branch below treats a null or empty
				// result as failure and prints anything else.
				encString = securityEngineDeal.getP7SignatureInfo(securityEngineDeal.base64Encode(decByte), 4);
				if(encString == null || encString.equals("")){
					System.out.println("*****************从P7中获取原文失败");
				} else {
					System.out.println("*****************成功，原文被写入同一目录");
					System.out.println(encString);
				}
			} else {
				System.out.println("*****************验证解密数字信封后得到的P7失败");
			}
		}else {
			System.out.println("*****************解密数字信封为空");
		}
		
	}
	
	/**
	 * Checks that the length encoded in the outer DER header matches the actual size of the P7 data.
	 */
	public static boolean getValidP7Length(byte[] p7) {
		// Inputs of four bytes or fewer are rejected before any index is read, so p7[1] and the
		// start of the length octets are in range.
		if(p7 == null || p7.length <= 4) {
			return false;
		}
		// low nibble of the second byte gives the number of length octets
		byte[] lengthByte = new byte[4];
		lengthByte[3] = p7[1];
		// Only the low four bits are kept, so lengthLen falls between 0 and 15. For a second byte
		// of 0x82 this gives 2, meaning two length octets follow.
		int lengthLen = 0x0F & ArrayByteUtil.byteToInt(lengthByte);
		byte[] actLengthByte = new byte[lengthLen];
		// The length octets start at offset 2, right after the tag byte and the byte that gives
		// their count.
		System.arraycopy(p7, 2, actLengthByte, 0, lengthLen);
		byte[] actcontextLengthByte = new byte[4];
		// right-align the length octets into a 4-byte big-endian int
		for (int i = 0; i < lengthLen; i ++){
			// Copies the last length octet to index 3 and moves toward the front. With octets 0x01
			// 0x00 the array becomes 00 00 01 00, which byteToInt receives as 256.
			actcontextLengthByte[3-i] = actLengthByte[lengthLen-i-1];
		}
		int actcontextLength = ArrayByteUtil.byteToInt(actcontextLengthByte);
		// The expected total is the content length plus the tag byte, the count byte and the
		// length octets. In the example, 256 + 2 + 2 = 260, so only an array of exactly 260 bytes
		// returns true, and any trailing or missing byte returns false.
		if(p7.length != (actcontextLength+2+lengthLen)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Checks whether the content type OID following the outer DER header is the enveloped-data OID.
	 */
	public static boolean getIsEnvelope(byte[] p7) {
		// Uses the same guard as the length check, so short or null input returns false before the
		// header is read.
		if(p7 == null || p7.length <= 4) {
			return false;
		}
		byte[] lengthByte = new byte[4];
		lengthByte[3] = p7[1];
		// The count of length octets is worked out the same way as in getValidP7Length, so both
		// methods agree on where the header ends.
		int lengthLen = 0x0F & ArrayByteUtil.byteToInt(lengthByte);
		byte[] envId = new byte[12];
		// Skips the tag byte, the count byte and lengthLen length octets, then takes the next 12
		// bytes. With a second byte of 0x82 the copy starts at offset 4.
		System.arraycopy(p7, 2 + lengthLen, envId, 0, 12);
		byte[] isP7 = {0x06, 0x0a, 0x2a, (byte)0x81, 0x1c, (byte)0xcf, 0x55, 0x06, 0x01, 0x04, 0x02, 0x03};
		// Arrays.equals needs the same length and every byte equal, so one differing byte in the
		// 12 returns false.
		if(Arrays.equals(envId, isP7)) {
			return true;
		} else {
			return false;
		}
	}

}
